/*
 * Pairs a section type with its list of items; the list is untyped so each section can carry its
 * own model type.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;
import java.util.List;

public class PortalSectionModel implements Serializable {

	public SectionType sectionType;
	public List<?> list;

	public PortalSectionModel(SectionType sectionType, List<?> list) {
		this.sectionType = sectionType;
		this.list = list;
	}

	public enum SectionType {
		DailyApps, PopUsers, Albums, HotApps
	}

}
