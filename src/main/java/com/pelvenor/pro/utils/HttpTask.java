/*
 * Runs one listener's onRunning off the main thread through AsyncTask, then hands its return value
 * to onResult on the main thread.
 */
package com.pelvenor.pro.utils;

import android.os.AsyncTask;

public class HttpTask extends AsyncTask<Integer, Object, Object> {
    public static interface TaskListener
    {
        Object onRunning();
        void onResult(Object o);
    }
    protected TaskListener mListener;
    /**
     * Creates a new task per call because an AsyncTask can execute only once; execute is to be
     * called from the main thread.
     */
    public static void run(TaskListener listener)
    {
        HttpTask httpTask = new HttpTask();
        httpTask.mListener = listener;
        httpTask.execute();
    }
    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if(mListener != null){
            mListener.onResult(o);
        }
        // Cleared after delivery, so the finished task no longer holds the listener.
        mListener = null;
    }

    @Override
    protected Object doInBackground(Integer... integers) {
        Object ret = null;
        if(mListener != null){
            ret = mListener.onRunning();
        }
        return ret;
    }
}
