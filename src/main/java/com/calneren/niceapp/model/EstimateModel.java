/*
 * Holds the up and down counts and the up-voting users for one item, built from JSON and converted
 * to and from two stored entity types. The entity-based parse methods read the entity's data
 * string as JSON and hand it to a JSON parse method. They then replace the parse-time timestamp
 * with the entity's stored time. The convert methods go the other way, copying appId, the raw JSON
 * kept in source, and the time. Keeping source as the full JSON text is what lets a model written
 * out by a convert method be parsed back later.
 */
package com.calneren.niceapp.model;

import com.calneren.niceapp.db.CommonEstimateEntity;
import com.calneren.niceapp.db.EstimateEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstimateModel implements Serializable {

	private static final long serialVersionUID = -7950651982115925298L;

	private int appId;
	private int upNum;
	private int downNum;
	private ArrayList<CommonUserModel> upUsers;
	private ArrayList<CommonUserModel> downUsers;
	/**
	 * Raw JSON text of the object this model was parsed from; the convert methods store it as the
	 * entity's data.
	 */
	private String source;
	/**
	 * Set to the current time by the JSON parse methods, and overwritten with the stored time when
	 * parsing from an entity.
	 */
	private long timeUpdatedInMillis;

	public static CommonEstimateEntity convertEstimateModleToCommonEntity(EstimateModel model) {
		CommonEstimateEntity entity = new CommonEstimateEntity();
		entity.setArticleId(model.getAppId());
		entity.setData(model.getSource());
		entity.setTimeUpdated(model.getTimeUpdatedInMillis());
		return entity;
	}

	public static EstimateEntity convertEstimateModleToEntity(EstimateModel model) {
		EstimateEntity entity = new EstimateEntity();
		entity.setAppID(model.getAppId());
		entity.setData(model.getSource());
		entity.setTimeUpdated(model.getTimeUpdatedInMillis());
		return entity;
	}

	/**
	 * Returns null when the entity is null or its data is not valid JSON. The JSONException is
	 * printed and swallowed, so callers must handle a null result.
	 */
	public static EstimateModel parseEstimateModel(EstimateEntity entity) {
		EstimateModel model = null;
		if (entity != null) {
			try {
				JSONObject objData = new JSONObject(entity.getData());
				model = EstimateModel.parseEstimateModel(objData);
				model.setTimeUpdatedInMillis(entity.getTimeUpdated());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	public static EstimateModel parseEstimateModel(CommonEstimateEntity entity) {
		EstimateModel model = null;
		if (entity != null) {
			try {
				JSONObject objData = new JSONObject(entity.getData());
				model = EstimateModel.parseEstimateModel(objData);
				model.setTimeUpdatedInMillis(entity.getTimeUpdated());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	/**
	 * The short keys "down" and "up" take precedence over "down_times" and "up_times"; if neither
	 * is present the count stays 0. For {"up_times":3,"up":5}, upNum is 5. Up users come from the
	 * "up_users" array, and appId is not set here.
	 */
	public static EstimateModel parseEstimateModel(JSONObject objAll) {
		EstimateModel model = new EstimateModel();
		model.setSource(objAll.toString());
		if (objAll.has("down")) {
			model.setDownNum(objAll.optInt("down"));
		} else if (objAll.has("down_times")) {
			model.setDownNum(objAll.optInt("down_times"));
		}
		if (objAll.has("up")) {
			model.setUpNum(objAll.optInt("up"));
		} else if (objAll.has("up_times")) {
			model.setUpNum(objAll.optInt("up_times"));
		}
		model.setUpUsers(CommonUserModel.parseUserModels(objAll.optJSONArray("up_users")));
		model.setTimeUpdatedInMillis(Calendar.getInstance().getTimeInMillis());
		return model;
	}

	/**
	 * Unlike the other CommonEstimateEntity parser, reads the up users from the "up_users_detail"
	 * array instead of "up_users".
	 */
	public static EstimateModel parseEstimateModel2(CommonEstimateEntity entity) {
		EstimateModel model = null;
		if (entity != null) {
			try {
				JSONObject objData = new JSONObject(entity.getData());
				JSONArray userArray = objData.optJSONArray("up_users_detail");
				model = EstimateModel.parseEstimateModel(objData, userArray);
				model.setTimeUpdatedInMillis(entity.getTimeUpdated());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return model;
	}
	
	/**
	 * Same count rules as the single-argument version, but the up users come from the array passed
	 * in, so callers choose the key they are read from.
	 */
	public static EstimateModel parseEstimateModel(JSONObject objAll, JSONArray userArray) {
		EstimateModel model = new EstimateModel();
		model.setSource(objAll.toString());
		if (objAll.has("down")) {
			model.setDownNum(objAll.optInt("down"));
		} else if (objAll.has("down_times")) {
			model.setDownNum(objAll.optInt("down_times"));
		}
		if (objAll.has("up")) {
			model.setUpNum(objAll.optInt("up"));
		} else if (objAll.has("up_times")) {
			model.setUpNum(objAll.optInt("up_times"));
		}
		model.setUpUsers(CommonUserModel.parseUserModels(userArray));
		model.setTimeUpdatedInMillis(Calendar.getInstance().getTimeInMillis());
		return model;
	}

	public int getAppId() {
		return appId;
	}

	public int getDownNum() {
		return downNum;
	}

	public String getSource() {
		return source;
	}

	public long getTimeUpdatedInMillis() {
		return timeUpdatedInMillis;
	}

	public int getUpNum() {
		return upNum;
	}

	public ArrayList<CommonUserModel> getUpUsers() {
		return upUsers;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setDownNum(int downNum) {
		this.downNum = downNum;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTimeUpdatedInMillis(long timeUpdatedInMillis) {
		this.timeUpdatedInMillis = timeUpdatedInMillis;
	}

	public void setUpNum(int upNum) {
		this.upNum = upNum;
	}

	public void setUpUsers(ArrayList<CommonUserModel> upUsers) {
		this.upUsers = upUsers;
	}

}
