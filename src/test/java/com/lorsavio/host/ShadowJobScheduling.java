package com.lorsavio.host;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part for scheduled jobs: a device's job scheduler keeps each job with its queued work
 * and later runs the job's service on it (JobIntentService.enqueueWork goes this way). Robolectric's
 * own scheduler keeps the job but drops the work, so this one keeps both; AppDriver runs them.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowJobScheduling {

    /** The device's one scheduler: pending jobs by id, and the work queued for each. */
    private static final Map<Integer, JobInfo> jobs = new LinkedHashMap<>();
    private static final Map<Integer, List<Intent>> work = new LinkedHashMap<>();

    @Implementation
    protected int schedule(JobInfo job) {
        synchronized (jobs) {
            jobs.put(job.getId(), job);
        }
        return JobScheduler.RESULT_SUCCESS;
    }

    @Implementation
    protected int enqueue(JobInfo job, JobWorkItem item) {
        synchronized (jobs) {
            jobs.put(job.getId(), job);
            List<Intent> queued = work.get(job.getId());
            if (queued == null) {
                queued = new ArrayList<>();
                work.put(job.getId(), queued);
            }
            queued.add(item.getIntent());
        }
        return JobScheduler.RESULT_SUCCESS;
    }

    @Implementation
    protected void cancel(int id) {
        synchronized (jobs) {
            jobs.remove(id);
            work.remove(id);
        }
    }

    @Implementation
    protected void cancelAll() {
        synchronized (jobs) {
            jobs.clear();
            work.clear();
        }
    }

    @Implementation
    protected List<JobInfo> getAllPendingJobs() {
        synchronized (jobs) {
            return new ArrayList<>(jobs.values());
        }
    }

    @Implementation
    protected JobInfo getPendingJob(int id) {
        synchronized (jobs) {
            return jobs.get(id);
        }
    }

    /** Takes the pending jobs out with their queued work, as the scheduler does when it runs them. */
    public static Map<JobInfo, List<Intent>> takeDue() {
        Map<JobInfo, List<Intent>> due = new LinkedHashMap<>();
        synchronized (jobs) {
            for (JobInfo job : jobs.values()) {
                List<Intent> queued = work.get(job.getId());
                due.put(job, queued == null ? new ArrayList<Intent>() : queued);
            }
            jobs.clear();
            work.clear();
        }
        return due;
    }

    @Resetter
    public static void reset() {
        synchronized (jobs) {
            jobs.clear();
            work.clear();
        }
    }
}
