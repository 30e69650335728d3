/*
 * Drives a two-way sync with Parse and also handles sign-up, log-in, log-out and password reset. A
 * sync run is a fixed queue of tasks that report back through onCompleted. Each success starts the
 * next task; after the last one, the load results are written to the database and the sync time
 * and revision are advanced. The busy, needed, lock and log-out flags are touched from both sync
 * callers and Parse callbacks, so they go through synchronized accessors or the mSyncLocker block.
 */
package com.velrerel.shopping.list.sync;

import android.content.Context;
import android.os.Handler;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.Utils;
import com.velrerel.shopping.list.pro.R;
import com.parse.LogInCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SignUpCallback;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SynchronizationManager implements ISyncTaskListener{

	public static final int QueryLimit = 500;

	private boolean mIsBusy;	
	private LinkedList<SyncTask> mTasksQueue;
	private Iterator<SyncTask> mTasksQueueIterator;
	private boolean mSyncNeeded = true;

	private long mCurrentSyncRev;	
	private Date mCurrentSyncTime;		

	// Sync is allowed only while no lock is held
	private int mLockCounter = 1;		

	private ParseUser mCurrentUser;
	private final Handler uiHandler = new Handler();

	private Context mContext;
	private DBAdapter mAdapter;
	private final ISynchronizationListener mListener;

	private final Object mSyncLocker = new Object();	

	private boolean mLogOutNeeded = false;	

	public SynchronizationManager(Context context, DBAdapter adapter, ISynchronizationListener listener){
		mContext = context;
		mAdapter = adapter;		
		mListener = listener;
		mTasksQueue = new LinkedList<SyncTask>();
	}

	/**
	 * The server's address is the parse_server_url setting.
	 */
	public void initialize(){
		Parse.initialize(new Parse.Configuration.Builder(mContext)
				.applicationId("YOUR_PARSE_APPLICATION_ID")
				.clientKey("YOUR_PARSE_CLIENT_KEY")
				.server(mContext.getString(R.string.parse_server_url))
				.build());
	}

	/**
	 * Runs uploads before downloads: custom products, lists and elements are saved, then changes
	 * since mCurrentSyncTime are loaded. All tasks share the revision and time read here.
	 */
	private void startSync(){
		setBusy(true);

		mAdapter.startSyncMode();

		mCurrentSyncRev = Utils.getCurrentSyncRevision(mContext);
		mCurrentSyncTime = new Date(Utils.getCurrentSyncTime(mContext));

		mTasksQueue.clear();
		mTasksQueue.add(new SaveCustomProductsSyncTask(this, mAdapter, mCurrentSyncRev, mCurrentSyncTime));
		mTasksQueue.add(new SaveListsSyncTask(this, mAdapter, mCurrentSyncRev));	
		mTasksQueue.add(new SaveElementsSyncTask(this, mAdapter, mCurrentSyncRev));
		mTasksQueue.add(new LoadNewAndUpdatedCustomProductsSyncTask(this, mCurrentSyncTime));
		mTasksQueue.add(new LoadNewAndUpdatedListsSyncTask(this, mCurrentSyncTime));
		mTasksQueue.add(new LoadNewAndUpdatedElementsSyncTask(this, mCurrentSyncTime));		

		mTasksQueueIterator = mTasksQueue.iterator();
		// Only the first task starts here; each later one starts from processSyncAnswer after its
		// predecessor reports Success.
		mTasksQueueIterator.next().execute();		
	}

	private void logIn(final String name, final String password){
		ParseUser.logInInBackground(name, password, new LogInCallback() {					
			@Override
			public void done(ParseUser user, ParseException e) {
				// A failed log-in leaves mCurrentUser untouched and is still reported to the
				// listener, with the exception.
				if (user != null){
					mCurrentUser = user;					
					setSyncNeeded(true);
				}

				if (mListener != null){
					LogInInfo logInInfo = new LogInInfo(name,password);					
					mListener.onLogInAnswer((user != null ? true : false),logInInfo,e);
				}					
			}
		});
	}

	public synchronized boolean isBusy(){
		return mIsBusy;
	}

	protected synchronized void setBusy(boolean isBusy){
		mIsBusy = isBusy;
	}

	public void sync(LogInInfo logInInfo){		
		setSyncNeeded(true);
		// A run starts only with non-empty log-in info, a lock counter at zero and no run in
		// progress.
		if (!logInInfo.isEmpty() && isAllowSync()){
			if (isBusy()){
				setSyncNeeded(true);
			} else {
				syncCore(logInInfo);
			}
		}		
	}

	private void syncCore(LogInInfo logInInfo){
		showToast();
		sync(logInInfo.getName(), logInInfo.getPassword());		
	}

	private void showToast(){
	}

	synchronized void setSyncNeeded(boolean value){
		mSyncNeeded = value;
	}

	synchronized boolean isSyncNeeded(){
		return mSyncNeeded;
	}

	public void lockSync(){		
		synchronized (mSyncLocker) {
			mLockCounter++;	
		}		
	}

	/**
	 * Also marks a sync as needed, so releasing a lock lets the next sync call proceed.
	 */
	public void unLockSync(){		
		synchronized (mSyncLocker) {
			mLockCounter--;
			setSyncNeeded(true);
		}		
	}

	/**
	 * The lock counter starts at one, so nothing syncs until an unLockSync balances that count;
	 * each lockSync needs a matching unLockSync.
	 */
	boolean isAllowSync(){
		boolean result = true;		
		synchronized (mSyncLocker) {
			if (mLockCounter != 0)result = false;
			if (!isSyncNeeded())result = false;
		}		
		return result;		

	}

	/**
	 * The lock taken for a run is released in processSyncAnswer. With no cached Parse user this
	 * logs in instead of syncing, and takes no lock.
	 */
	public void sync(String name, String password){		
		// Reuses the user Parse has cached from an earlier log-in.
		mCurrentUser = ParseUser.getCurrentUser();
		if (mCurrentUser != null){
			lockSync();
			startSync();
		} else {
			logIn(name, password);
		}		
	}

	@Override
	public void onCompleted(SyncTaskResult res) {	
		processSyncAnswer(res);
	}

	private void processSyncAnswer(SyncTaskResult res){

		if (res == SyncTaskResult.Success){

			if (mTasksQueueIterator.hasNext()){
				mTasksQueueIterator.next().execute();
			} else{

				// The new sync time is the latest date any load task reports, never earlier than
				// the run's start. With a start of 1000 and load maxima of 1500 and 1300, 1500 is
				// stored.
				Date maxDate = mCurrentSyncTime;

				List<UserList> updatedLists = null; 
				List<Element> updatedElements = null;

				for (SyncTask task : mTasksQueue){					
					if (task instanceof LoadSyncTask){						
						LoadSyncTask loadTask = (LoadSyncTask)task;
						// saveToBD is called only here, once every task has succeeded.
						LoadResult result = loadTask.saveToBD(mAdapter);

						if (result.getMaxDate().compareTo(maxDate) > 0){
							maxDate = result.getMaxDate();
						}

						if (result instanceof ElementsLoadResult){
							updatedElements = ((ElementsLoadResult)result).getUpdatedItems();
						}

						if (result instanceof ListsLoadResult){
							updatedLists = ((ListsLoadResult)result).getUpdatedItems();
						}
					}					
				}

				Utils.updateSyncTime(mContext, maxDate.getTime());				
				Utils.increaseRevision(mContext);
				mAdapter.stopSyncMode(true);
				setBusy(false);				
				setSyncNeeded(false);
				unLockSync();
				if (mListener != null)mListener.onSyncCompleted(updatedLists, updatedElements);
				// A log-out requested during the run is carried out only now that it has ended.
				if (isLogOutNeeded())logOutCore();
			}
		} else {
			// A failure skips the remaining tasks and leaves the sync time and revision unchanged,
			// so the next run covers the same period again.
			unLockSync();			
			mAdapter.stopSyncMode(true);
			setBusy(false);
			if (isLogOutNeeded())logOutCore();
		}

	}

	public void signUp(final RegistrationInfo regInfo){

		ParseUser user = new ParseUser();
		user.setUsername(regInfo.getName());		
		user.setPassword(regInfo.getPassword());
		user.setEmail(regInfo.getEmail());

		user.signUpInBackground(new SignUpCallback() {
			@Override
			public void done(ParseException e) {				
				if (mListener != null) {
					mListener.onRegisterUserAnswer((e == null ? true : false),regInfo, e);
				}
			}
		});
	}

	public void logIn(final LogInInfo logInInfo){
		logIn(logInInfo.getName(), logInInfo.getPassword());
	}

	public void logOut(){
		// While a run is in progress the log-out is deferred to processSyncAnswer, so local data
		// is not cleared mid-sync.
		if (isBusy()){
			setLogOutNeeded(true);
		}
		else {
			logOutCore();
		}		
	}

	private synchronized void setLogOutNeeded(boolean value){
		mLogOutNeeded = value;
	}	

	private synchronized boolean isLogOutNeeded(){
		return mLogOutNeeded;
	}	

	/**
	 * Clears the flag first, then ends the Parse session and removes the user's local data before
	 * notifying the listener.
	 */
	private void logOutCore(){
		setLogOutNeeded(false);
		ParseUser.logOut();
		mCurrentUser = null;
		mAdapter.clearUserData();			
		if (mListener != null){
			mListener.onLogOut();
		}		
	}

	@Override
	public void onUpdateServerID(SyncUpdateType type,List<UpdateSyncData> idArray) {

		// Empty ID batches are not forwarded.
		if (mListener != null && idArray.size() > 0){
			mListener.onUpdateServerID(type,idArray);
		}

	}	

	public void processPasswordRecovery(String email, final IPasswordResetListener listener) {

		ParseUser.requestPasswordResetInBackground(email,
				new RequestPasswordResetCallback(){

			@Override
			public void done(ParseException e) {
				if (listener != null){
					if (e == null)listener.onSuccessfulReset();else listener.onResetError(e);
				}				
			}
		});		

	}

}
