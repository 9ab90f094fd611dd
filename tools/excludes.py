#!/usr/bin/env python3
"""Recomputes which files of src/main/java compile, and writes the left-out ones into pom.xml's
compiler excludes and into README.md's list (each with what it needs).

Run from the project root after `mvn -B initialize generate-sources` (so that target/classes holds
the unpacked aars and target/generated-sources the aapt R classes):
    mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt && python3 tools/excludes.py
It compiles everything with javac, drops the files that have errors, and repeats until the rest
compiles; no file is compiled implicitly, so a kept file never needs a left-out one.
"""
import os
import re
import shutil
import subprocess
from concurrent.futures import ThreadPoolExecutor

ROOTS = ["src/main/java", "stubs", "target/generated-sources/aapt"]
OUT = "target/excludes-check"
README_MARK = "## Files left out of the build\n"


def javac(files, classpath, out, max_errors=100000):
    os.makedirs(out, exist_ok=True)
    listing = out + ".files"
    with open(listing, "w") as f:
        f.write("\n".join(files))
    return subprocess.run(["javac", "-nowarn", "-Xmaxerrs", str(max_errors), "-proc:none", "-implicit:none",
                           "-encoding", "UTF-8", "-d", out, "-cp", classpath, "@" + listing],
                          capture_output=True, text=True).stderr


def needs(path, classpath):
    err = javac([path], classpath, os.path.join(OUT, "one", os.path.basename(path)), 1000)
    missing = [m.group(1) + ".*" for m in re.finditer(r"error: package ([\w.]+) does not exist", err)]
    for m in re.finditer(r"error: cannot find symbol\n.*\n.*\n\s+symbol:\s+class (\w+)\n\s+location: "
                         r"(?:package ([\w.]+)|class \w+)", err):
        missing.append((m.group(2) + "." if m.group(2) else "") + m.group(1))
    missing = list(dict.fromkeys(missing))
    count = len(re.findall(r": error", err))
    if missing:
        reason = "needs " + ", ".join(missing[:4]) + (" ..." if len(missing) > 4 else "")
    else:
        first = re.search(r"error: (.*)", err)
        reason = first.group(1) if first else "does not compile"
    return "- `%s`: %s (%d errors)" % (path[len("src/main/java/"):], reason.replace("`", "'"), count)


def main():
    classpath = open("target/cp.txt").read().strip() + ":target/classes"
    files = sorted(os.path.join(d, f) for root in ROOTS if os.path.isdir(root)
                   for d, _, names in os.walk(root) for f in names if f.endswith(".java"))
    left_out = set()
    shutil.rmtree(OUT, ignore_errors=True)
    while True:
        err = javac([f for f in files if f not in left_out], classpath, os.path.join(OUT, "all"))
        bad = set(re.findall(r"^(\S+\.java):\d+: error", err, re.M))
        if not bad:
            break
        left_out |= bad
    kept_out = os.path.join(OUT, "all")
    left_out = sorted(f for f in left_out if f.startswith("src/main/java/"))
    with ThreadPoolExecutor(os.cpu_count()) as pool:
        lines = list(pool.map(lambda f: needs(f, classpath + ":" + kept_out), left_out))

    pom = open("pom.xml").read()
    block = "\n".join("            <exclude>%s</exclude>" % f[len("src/main/java/"):] for f in left_out)
    pom = re.sub(r"(          <excludes>\n).*?(\n          </excludes>)", lambda m: m.group(1) + block + m.group(2),
                 pom, flags=re.S)
    open("pom.xml", "w").write(pom)
    readme = open("README.md").read()
    head, _, tail = readme.partition(README_MARK)
    intro = tail.split("\n- `")[0].rstrip("\n") + "\n\n"
    open("README.md", "w").write(head + README_MARK + intro + "\n".join(lines) + "\n")
    print("left out: %d, compiled: %d" % (len(left_out), len(files) - len(left_out)))


if __name__ == "__main__":
    main()
