package com.bratelio.sticker.littleboy;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bratelio.sticker.longevity.alarm.provider.JobSchedulerService;

import logging.Logger2;

/**
 * The long-running background service that the longevity parts (job, broadcast receiver) and the
 * start screens keep alive. Started now or after a delay; asks to be restarted when killed.
 */
public class LittleBoyService extends Service {
    private static final int JOB_ID = 1;

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, LittleBoyService.class));
            // Once: JobSchedulerService's periodic job restarts this service.
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler.getPendingJob(JOB_ID) == null) {
                scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, JobSchedulerService.class))
                        .setPeriodic(JobInfo.getMinPeriodMillis()).build());
            }
        } catch (Exception e) {
            // Android refuses startService from the background (API 26+); the job or receiver
            // tries again later.
            Logger2.info("LittleBoyService", "start: " + e);
        }
    }

    public static void start(Context context, long delayMillis) {
        startDelayed(context, delayMillis);
    }

    public static void startDelayed(Context context, long delayMillis) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).postDelayed(() -> start(app), delayMillis);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info("LittleBoyService", "onStartCommand");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
