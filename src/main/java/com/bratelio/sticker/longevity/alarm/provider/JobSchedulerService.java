/*
 * Job service that, each time the system runs its job, starts LittleBoyService and reports the job
 * finished; a stop request is only logged.
 */
package com.bratelio.sticker.longevity.alarm.provider;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.bratelio.sticker.littleboy.LittleBoyService;

import logging.Logger2;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        LittleBoyService.start(this);
        // Returning false tells the system no work is still running, so the job ends as soon as
        // this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger2.log("JobSchedulerProvider", "onStopJob");
        // False here asks the system not to reschedule the job after stopping it.
        return false;
    }
}
