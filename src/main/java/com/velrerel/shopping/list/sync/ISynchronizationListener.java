/*
 * Callbacks from the sync layer: answers to registration and log-in with any Parse error, the
 * lists and elements a finished sync changed, server ID updates per type, and log-out.
 */
package com.velrerel.shopping.list.sync;

import com.parse.ParseException;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;

import java.util.List;

public interface ISynchronizationListener {
	void onRegisterUserAnswer(boolean result, RegistrationInfo regInfo, ParseException ex);
	void onLogInAnswer(boolean result, LogInInfo logInInfo, ParseException ex);
	void onSyncCompleted(List<UserList> updatedLists, List<Element> updatedElements);
	void onUpdateServerID(SyncUpdateType type, List<UpdateSyncData> idArray);
	void onLogOut();
}
