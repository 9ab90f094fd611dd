/*
 * Serializable result of one upgrade check, passed to UpgradeDialog as an intent extra.
 */
package com.garvinex.library.model;

import java.io.Serializable;

public class UpgradeModel implements Serializable {
	private static final String TAG = "UpgradeModel";

	/**
	 * FORCE hides cancel, IGNORE lets the user skip this version, NEXT only closes the dialog.
	 */
	public static enum UpgradeType {
		NEXT,
		IGNORE,
		FORCE
	}

	public int lastVersion;
	public UpgradeType upgradeType;
	public String apkUrl;
	public String desc;
}
