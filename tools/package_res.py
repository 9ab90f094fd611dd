#!/usr/bin/env python3
"""Packages src/main/res into the resource apk that Robolectric loads, with Debian's aapt2.

Every resource that R.java names keeps the id that R.java gives it (a generated public.xml pins
it), so the code's R constants and the packaged table agree. RecyclerView's res is packaged too,
and aapt2 writes its R class (android.support.v7.recyclerview.R) into target/generated-sources.
Run by Maven in the generate-sources phase; paths are relative to the project root.
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
R_JAVA = "src/main/java/com/calneren/niceapp/R.java"
# The libraries' own R classes describe the same table; a name that only they give keeps their id.
# com.lorrarel.downloadprovider.R is left out: its type bytes are shifted against the app's.
LIBRARY_R = ["src/main/java/com/drarivo/ui/R.java", "src/main/java/com/garvinex/common/feedback/R.java",
             "src/main/java/com/garvinex/library/upgrade/R.java", "src/main/java/com/garvinex/analysis/R.java"]
RES = "src/main/res"
OUT_RES = "target/res"
APK = "target/niceapp-resources.apk"
GEN = "target/generated-sources/aapt"
LIBRARIES = {"android.support.v7.recyclerview": "target/aar/recyclerview-v7/res"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "bool": "bool", "integer": "integer", "array": "array", "string-array": "array",
              "integer-array": "array", "drawable": "drawable", "plurals": "plurals"}


def r_ids(path, ids):
    kind = None
    for line in open(path, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]{8}|\d+)\s*;", line)
        if m and kind != "styleable":
            ids.setdefault((kind, m.group(1)), "0x%08x" % int(m.group(2), 0))
    return ids


def defined(res):
    found = set()
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        for name in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, name)
            if kind != "values":
                found.add((kind, name.split(".")[0]))
            if name.endswith(".xml"):
                root = ET.parse(path).getroot()
                for node in root.iter():
                    for value in node.attrib.values():
                        m = re.match(r"@\+id/(\w+)", value)
                        if m:
                            found.add(("id", m.group(1)))
                if kind == "values":
                    for node in root.iter():
                        name_attr = node.get("name")
                        if not name_attr or node is root or ":" in name_attr:
                            continue
                        if node.tag == "item" and node.get("type"):
                            found.add((node.get("type"), name_attr))
                        elif node.tag in VALUE_TAGS:
                            found.add((VALUE_TAGS[node.tag], name_attr.replace(".", "_")))
    return found


def main():
    ids = {}
    for path in [R_JAVA] + LIBRARY_R:
        r_ids(path, ids)
    shutil.rmtree(OUT_RES, ignore_errors=True)
    shutil.copytree(RES, OUT_RES)
    os.makedirs(os.path.join(OUT_RES, "values"), exist_ok=True)
    # Resources that R.java does not name (the libraries' own) take the next free entries of
    # their type, so that every type keeps the type byte that R.java gives it.
    wanted = defined(RES).union(*(defined(res) for res in LIBRARIES.values()))
    next_free = {}
    for (kind, _), value in ids.items():
        next_free[kind] = max(next_free.get(kind, 0), int(value, 16) + 1)
    for key in sorted(wanted - set(ids)):
        ids[key] = "0x%08x" % next_free[key[0]]
        next_free[key[0]] += 1
    entries = sorted((ids[key], key) for key in wanted)
    with open(os.path.join(OUT_RES, "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for value, (kind, name) in entries:
            # aapt reads public.xml before the layouts' @+id, so ids are declared here too.
            if kind == "id":
                out.write('    <item type="id" name="%s" />\n' % name)
            out.write('    <public type="%s" name="%s" id="%s" />\n' % (kind, name, value))
        out.write("</resources>\n")
    r_out = "target/aapt-r"
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    # aapt2, because aapt (v1) insists that a package's first type be attr, and R.java gives anim
    # the first type byte.
    compiled = os.path.join(r_out, "res.zip")
    subprocess.run(["aapt2", "compile", "--dir", OUT_RES, "-o", compiled], check=True)
    command = ["aapt2", "link", "-o", APK, "-I", FRAMEWORK, "--manifest", "src/main/AndroidManifest.xml",
               "--auto-add-overlay", compiled]
    for package, res in LIBRARIES.items():
        library = os.path.join(r_out, package + ".zip")
        subprocess.run(["aapt2", "compile", "--dir", res, "-o", library], check=True)
        command += ["-R", library]
    if os.path.isdir("src/main/assets"):
        command += ["-A", "src/main/assets"]
    command += ["--extra-packages", ":".join(LIBRARIES), "--java", r_out]
    subprocess.run(command, check=True)
    for package in LIBRARIES:
        folder = package.replace(".", "/")
        os.makedirs(os.path.join(GEN, folder), exist_ok=True)
        shutil.copy(os.path.join(r_out, folder, "R.java"), os.path.join(GEN, folder, "R.java"))


if __name__ == "__main__":
    sys.exit(main())
