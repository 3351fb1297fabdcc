/*
 * Runs background tasks on one shared thread pool created lazily by getInstance. execute rebuilds
 * the pool if it was shut down, and destroyPool shuts it down and clears the singleton so the next
 * getInstance starts fresh; every method touching the pool is synchronized on the instance.
 */
package com.alnovio.cooperation.content.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CommThreadPool {

    private ThreadPoolExecutor threadPoolExecutor;

    private static CommThreadPool instance;
    public static synchronized CommThreadPool getInstance() {
        if(instance ==null){
            instance =new CommThreadPool();
        }
        return instance;
    }

    private CommThreadPool(){
        init();
    }

    private void init(){
        // Two core threads stay alive; a SynchronousQueue hands each task straight to a thread, so
        // a new thread starts whenever all are busy, with no upper bound, and extra threads end
        // after 30 idle seconds.
        threadPoolExecutor =new ThreadPoolExecutor(
                2,
                Integer.MAX_VALUE,
                30,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                Executors.defaultThreadFactory());
    }

    public synchronized void execute(Runnable r){
        if(r==null){
            return;
        }
        // A shut-down pool is replaced instead of rejecting the task, so an instance still held
        // after destroyPool keeps working.
        if(threadPoolExecutor ==null || threadPoolExecutor.isShutdown()){
            init();
        }
        threadPoolExecutor.execute(r);
    }

    public synchronized void cancelRunnable(Runnable r){
        if(r==null||threadPoolExecutor==null||threadPoolExecutor.isShutdown()){
            return;
        }
        BlockingQueue<Runnable> queue =  threadPoolExecutor.getQueue();
        if(queue!=null&&queue.size()>0){
            queue.remove(r);
        }
    }

    public synchronized void destroyPool(){
        try {
            if(threadPoolExecutor!=null&&!threadPoolExecutor.isShutdown()){
                // shutdownNow interrupts running tasks and drops any not yet started.
                threadPoolExecutor.shutdownNow();
            }
            instance=null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
