/*
 * Fetches a group's details from the server and hands the outcome to a caller-supplied callback.
 * One shared instance is created lazily with double-checked locking on the class, and the volatile
 * field makes the finished instance visible to other threads. get builds a groupInfo request for
 * the current user, sends it to a fixed route, and reports back through
 * GroupDetailsFetchListener.onDone with either the parsed response or an Exception, each path
 * passing null for the other.
 */
package com.elvalio.itelmobiledialer.chat.group.sync;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.material.R;

import java.lang.reflect.Type;

public class GroupDetailsApi {
	private static final TaggedLogger logger = new TaggedLogger("groupDetails");
	private volatile static GroupDetailsApi instance;

	public static GroupDetailsApi getInstance() {
		if (instance == null) {
			synchronized (GroupDetailsApi.class) {
				if (instance == null) {
					instance = new GroupDetailsApi();
				}
			}
		}
		return instance;
	}

	private static final String userName = UserDataManager.getUserName();

	private String getRoute() {
		return "/api/v2/groupInfo.jsp";
	}

	public void get(String groupId, GroupDetailsFetchListener listener) {
		GroupDetailsFetchRequest request = GroupDetailsFetchRequest.newBuilder()
				.withGroupID(groupId)
				.withUserName(UserDataManager.getUserName())
				.withType("groupInfo")
				.build();

		API.getAccess().makeRequest(getRoute(), request, null, new ApiResponseListener() {
			@Override
			public void onSuccess(String s) {

				try {
					Type type = new TypeToken<GroupDetailsResponse>() {
					}.getType();
					Gson gson = new Gson();
					// Gson maps the JSON body onto GroupDetailsResponse; a parse failure is caught
					// and sent to the listener as the error instead of escaping the callback.
					GroupDetailsResponse result = gson.fromJson(s, type);
					listener.onDone(null, result);

				} catch (Exception e) {
					e.printStackTrace();
					listener.onDone(e, null);
				}
			}

			@Override
			public void onFailed(String s) {
				// A null failure message is replaced with the localized no-response text, so the
				// failure path never passes a null exception.
				if (s == null) {
					listener.onDone(new Exception(Supplier.getString(R.string.noResponseFromServer)), null);
				} else {
					listener.onDone(new Exception(s), null);
				}
			}
		});
	}
}
