/*
 * Runs from the view's message queue and calls finish on the ASite held by the listener that
 * posted it.
 */
package com.elletor.idm.download;

final class FinishRunnable implements Runnable {
    final FinishClickListener listener;

    FinishRunnable(FinishClickListener listener2) {
        this.listener = listener2;
    }

    @Override
    public final void run() {
        this.listener.owner.finish();
    }
}
