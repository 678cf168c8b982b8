/*
 * Runs the heartbeat. start or forceStart asks ServConnector whether a round trip is allowed; if
 * so, it marks the status IN_PROGRESS and runs connect on a background executor. A parsed response
 * is handed to ConfigureManager and counted as a success in the storer; otherwise the status
 * becomes FAIL. All status reads and writes go through mStatusLock. getStatus reports SUCC
 * whenever the stored success count is at least one, so FAIL matters only before the first
 * success.
 */
package com.alnorix.reader.base.hb;

import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.hb.storer.PersistStorer;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.mgr.BaseManager;
import com.alnorix.reader.utils.mgr.Manager;
import com.alnorix.reader.utils.mgr.ManagerPool;
import bolts.Task;

import java.util.concurrent.Callable;

@Manager
public class HeartBeatManager extends BaseManager {
	private static final String COMP = "hbmgr";
	private static final String MOD = "main";

	public static enum HBStatus {
		SUCC,
		FAIL,
		IN_PROGRESS
	}

	private Object mStatusLock;
	private HBStatus mStatus;

	private PersistStorer mStorer;
	private ServConnector mConnector;

	public HeartBeatManager() {
		mStatusLock = new Object();
		mStorer = new PersistStorer();
		mConnector = new ServConnector(mStorer);
	}

	@Override
	public void init() {
		super.init();

		// mStatus stays null until init runs, so getStatus before init can return null when no
		// success is stored.
		mStatus = HBStatus.FAIL;
	}

	public HBStatus getStatus() {
		synchronized (mStatusLock) {
			// The stored count wins over the live status, so a later failed attempt still reads as
			// SUCC.
			if (mStorer.getConnectSuccCount() >= 1) {
				return HBStatus.SUCC;
			}

			return mStatus;
		}
	}

	public void start() {
		// A normal start needs both the minimum request interval and the success interval to have
		// passed.
		if (!mConnector.isNeedConnect(false)) {
			return;
		}

		doStart();
	}

	public void forceStart() {
		// Forcing skips only the request-interval check; a recent success still blocks the
		// attempt.
		if (!mConnector.isNeedConnect(true)) {
			return;
		}

		doStart();
	}

	private void doStart()  {
		synchronized (mStatusLock) {
			mStatus = HBStatus.IN_PROGRESS;
		}

		// connect catches its own exceptions and always returns a ResultInfo, so the continuation
		// reads a result rather than a fault.
		createTask(() -> {
			return mConnector.connect();
		}).continueWith(t -> {
			ServConnector.ResultInfo rtnInfo = t.getResult();
			if (rtnInfo.resp != null) {
				// 更新配置数据
				ConfigureManager cfgMgr = ManagerPool.get(ConfigureManager.class);
				cfgMgr.updateHBData(rtnInfo.resp);

				synchronized (mStatusLock) {
					// The count and the status change together under the lock, so getStatus never
					// sees one without the other.
					mStorer.incConnectSuccCount(1);
					mStatus = HBStatus.SUCC;
				}

			} else {
				synchronized (mStatusLock) {
					mStatus = HBStatus.FAIL;
				}
			}

			return null;
		});
	}

	private <TResult> Task<TResult> createTask(Callable<TResult> task) {
		// Runs on the app's dynamic work executor with no cancellation token.
		return Task.call(task, GlobalData.getWorkExecutor().getDynamicsExec(), null);
	}
}
