/*
 * Runs a subclass's call method on a shared pool of worker threads and sends its lifecycle
 * callbacks to a Handler's thread. That is the main looper unless handler is set first. execute
 * records the caller's stack and wraps a TaskRunner in a FutureTask. It then submits the
 * FutureTask to executor. On the worker thread, TaskRunner posts onPreExecute, runs call, and
 * posts onSuccess, onException, onInterrupted or onError, then onFinally. It waits on a latch
 * after each post, so the worker blocks until that callback has finished. Failures get the
 * caller's stack appended, so a logged trace also shows where the task was started.
 */
package com.zalbevo.cubigo.misc;

import android.os.Handler;
import android.os.Looper;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import unnamed.Logger;

public abstract class BackgroundTask<ResultT> implements Callable<ResultT> {
    protected FutureTask<Void> future;
    /**
     * Static, so every task shares it. At most 25 tasks run at once, and the rest wait in the
     * pool's queue.
     */
    protected final static Executor threadPool = Executors.newFixedThreadPool(25);
    /**
     * Assigning another Executor before execute sends only this task elsewhere.
     */
    protected Executor executor = threadPool;
    protected StackTraceElement[] callerStack;
    /**
     * Read once in the TaskRunner constructor during execute, so it must be set before execute to
     * have any effect.
     */
    protected Handler handler;

    public BackgroundTask() {
    }

    protected void onPreExecute() {
    }

    /**
     * By default a plain exception ends up in onError, so overriding onError alone covers
     * exceptions, interrupts and other throwables.
     */
    protected void onException(Exception e) {
        onError(e);
    }

    protected void onSuccess(ResultT t) {
    }

    protected void onError(Throwable e) {
        Logger.d("Roboguice: Throwable caught during background processing", e);
    }

    protected void executeWithStack(StackTraceElement[] callerStack) {
        // Stored before the task is submitted, so the runner's failure paths can already see it.
        this.callerStack = callerStack;
        executor.execute(createFuture());
    }

    protected void onInterrupted(final Exception e) {
        onException(e);
    }

    protected void onFinally() {
    }

    public FutureTask<Void> createFuture() {
        // Replaces future on every run. After a second execute, future refers only to the newest
        // run.
        future = new FutureTask(this.createTask());
        return future;
    }

    public void execute() {
        executeWithStack(Thread.currentThread().getStackTrace());
    }

    protected TaskRunner<ResultT> createTask() {
        return new TaskRunner(this);
    }

    public static class TaskRunner<ResultT> implements Callable {
        protected Handler handler;
        protected BackgroundTask<ResultT> owner;

        public TaskRunner(BackgroundTask<ResultT> owner) {
            this.owner = owner;
            // A Handler built here is bound to the main looper, whatever thread calls execute.
            this.handler = owner.handler != null ? owner.handler : new Handler(Looper.getMainLooper());
        }

        /**
         * onPreExecute runs before the work, so if it throws, call is skipped and the exception
         * goes to postException. If a posted callback itself throws, runOnMainThread rethrows it
         * here and the outer catch logs it. postFinally runs in every case, after success or
         * failure.
         */
        public Void runTask() {
            try {
                try {
                    this.postPreExecute();
                    this.postSuccess(this.doInBackground());
                } catch (Exception ex) {
                    this.postException(ex);
                } catch (Throwable th) {
                    this.postError(th);
                }
            } catch (Exception ex) {
                Logger.d("BACKGROUND_TASK Exception in", ex);
            } finally {
                this.postFinally();
            }

            return null;
        }

        protected void postException(final Exception exception) {
            if (owner.callerStack != null) {
                // Mutates the exception in place. Its own frames come first and the caller's
                // frames follow, so 3 own frames plus 20 caller frames give a 23-frame trace.
                ArrayList<StackTraceElement> elements = new ArrayList(Arrays.asList(exception.getStackTrace()));
                elements.addAll(Arrays.asList(owner.callerStack));
                exception.setStackTrace(elements.toArray(new StackTraceElement[elements.size()]));
            }

            this.runOnMainThread(new Callable() {
                @Override
                public Object call() {
                    // Interruptions go to onInterrupted. By default that forwards to onException,
                    // so the split matters only to subclasses that override onInterrupted.
                    if (!(exception instanceof InterruptedException) && !(exception instanceof InterruptedIOException)) {
                        TaskRunner.this.owner.onException(exception);
                    } else {
                        TaskRunner.this.owner.onInterrupted(exception);
                    }

                    return null;
                }
            });
        }

        protected void postSuccess(final ResultT result) {
            this.runOnMainThread(new Callable() {
                @Override
                public Object call() {
                    TaskRunner.this.owner.onSuccess(result);
                    return null;
                }
            });
        }

        protected void postError(final Throwable throwable) {
            if (owner.callerStack != null) {
                ArrayList<StackTraceElement> elements = new ArrayList(Arrays.asList(throwable.getStackTrace()));
                elements.addAll(Arrays.asList(owner.callerStack));
                throwable.setStackTrace(elements.toArray(new StackTraceElement[elements.size()]));
            }

            this.runOnMainThread(new Callable() {
                @Override
                public Object call() {
                    TaskRunner.this.owner.onError(throwable);
                    return null;
                }
            });
        }

        /**
         * Blocks the worker until the callback has run on the handler's thread. It must not be
         * called on that thread itself, because the posted runnable could not run while await
         * holds the thread.
         */
        protected void runOnMainThread(final Callable task) {
            try {
                final CountDownLatch latch = new CountDownLatch(1);
                final Exception[] err = new Exception[1];
                this.handler.post(new Runnable() {
                    public void run() {
                        try {
                            task.call();
                        } catch (Exception ex) {
                            // Only Exceptions are captured for rethrow. The finally block still
                            // releases the latch, so the worker never waits for ever on a callback
                            // that failed.
                            err[0] = ex;
                        } finally {
                            latch.countDown();
                        }

                    }
                });
                latch.await();
                if (err[0] != null) {
                    // Rethrows the callback's exception on the worker thread. sneakyThrow passes
                    // checked exceptions through unchanged without declaring them.
                    throw err[0];
                }
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        protected void postPreExecute() {
            this.runOnMainThread(new Callable() {
                @Override
                public Object call() {
                    TaskRunner.this.owner.onPreExecute();
                    return null;
                }
            });
        }

        protected ResultT doInBackground() throws Exception {
            // The subclass's work, and the only step that runs on the worker thread rather than
            // being posted.
            return this.owner.call();
        }

        public Object call() {
            return this.runTask();
        }

        protected void postFinally() {
            this.runOnMainThread(new Callable() {
                @Override
                public Object call() {
                    TaskRunner.this.owner.onFinally();
                    return null;
                }
            });
        }

        /**
         * The cast to T is erased, so the original throwable is thrown unchanged. The
         * RuntimeException return type only lets callers write throw sneakyThrow(e).
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            //noinspection unchecked
            throw (T) throwable;
        }
    }
}
