package com.dalrito.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

/**
 * Holds a partial wake lock while each start command queues its work. Always returns START_STICKY,
 * even after an error.
 */
public class SdkService extends Service implements Handler.Callback , Callback {
    private PowerManager.WakeLock wakeLock = null;
    private SdkWorker worker = null;
	private Handler handler = null;
	private boolean wakeLockDenied = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Permission is checked once. If it is denied, the service runs without a wake lock
            // from then on.
            if ((wakeLock == null) && !wakeLockDenied) {
                // check permission
                int checking = getPackageManager().checkPermission(android.Manifest.permission.WAKE_LOCK , getPackageName());
                wakeLockDenied = (checking != PackageManager.PERMISSION_GRANTED);

                if (!wakeLockDenied) {
                    wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, SdkService.class.getSimpleName());
                    // Reference counted, so each acquire below must be matched by the release in
                    // finally.
                    wakeLock.setReferenceCounted(true);
                }
            }

            if (wakeLock != null) {
                wakeLock.acquire();
            }

            // The worker is created only on the first start, so the debug flag of later intents is
            // ignored.
            if (worker == null) {
            	RemoteConfig.initialize(this);                

            	BatteryTask.init(this);

                handler = new Handler(this);
                // Debug logging follows the "DR" extra, which SdkBootReceiver sets when TYPE_2 was
                // not yet scheduled.
                boolean debugLogging = SdkBootReceiver.isDebugRequest(intent);
                worker = new SdkWorker(this, this, debugLogging);
                worker.awaitHandler();
            }

            if (intent != null) {
            	// An auto-start intent queues TYPE_1000 in addition to its own event or intent.
            	if (SdkBootReceiver.isAutoStartRequest(intent)) {
            		worker.enqueueEvent(MessageType.TYPE_1000 , intent.getExtras());
            	}

                // Intents the scheduler maps to a message type are queued as events. All others
                // are queued as raw intents.
                MessageType eventType = SdkScheduler.getMessageType(intent);
                if (eventType != null) {
                	worker.enqueueEvent(eventType , intent.getExtras());                	
                }
                else {
                	worker.enqueueIntent(intent);                	
                }
            }
        }
        catch (RuntimeException e) {
            reportError(intent , e);
            return START_STICKY;
        }
        catch (Error e) {
            reportError(intent , e);
            return START_STICKY;
        }
        finally {
            releaseWakeLock();
        }

        return START_STICKY;
    }

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				stopSelf();
			break;

			default:
				ErrorLogger.log(52 , 53 , msg.what);
		}

		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Stops the service through message 0 on the handler's thread, not directly from the caller's
	 * thread.
	 */
	@Override
	public void onFailure() {
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}
	
	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release(); 
		}
	}

	/**
	 * Each step is guarded separately, so one failure does not stop the later steps and reporting
	 * never throws. The account key is loaded only when there is an intent.
	 */
	private void reportError(Intent intent , Throwable e) {
		try {
			if (worker != null) {
				worker.cancelTasks();
			}			
		}
		catch (Throwable ignored) {		
		}

		String accountKey = null;
		if (intent != null) {
			try {
				accountKey = SdkSettings.loadAccountKey(this);
			}
			catch (Throwable ignored) {
			}
		}

		try {
			ErrorReporter.reportFromService(this , this , e , accountKey);			
		}
		catch (Throwable ignored) {			
		}
	}
}
