/*
 * Builds the portal screen data from one JSON root: banners from "ads", plus two sections filled
 * from "daily_apps" and "hot_apps". Returns null when the root is null.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PortalModel implements Serializable {

	public List<BannerModel> bannerModels;

	public List<PortalSectionModel> portalSectionModels = new ArrayList<PortalSectionModel>();

	public static PortalModel parsePortalModel(JSONObject rootObj) {
		PortalModel portalModel = null;
		if (rootObj != null) {
			portalModel = new PortalModel();
			portalModel.bannerModels = BannerModel.parseBannerModels(rootObj.optJSONArray("ads"));
			{
				List<AppModel> appModels = AppModel.parsePortalApps(rootObj.optJSONArray("daily_apps"));
				PortalSectionModel portalSectionModel = new PortalSectionModel(PortalSectionModel.SectionType.DailyApps, appModels);
				portalModel.portalSectionModels.add(portalSectionModel);
			}
			{
				List<AppModel> appModels = AppModel.parsePortalApps(rootObj.optJSONArray("hot_apps"));
				PortalSectionModel portalSectionModel = new PortalSectionModel(PortalSectionModel.SectionType.HotApps, appModels);
				portalModel.portalSectionModels.add(portalSectionModel);
			}
		}
		return portalModel;
	}

}
