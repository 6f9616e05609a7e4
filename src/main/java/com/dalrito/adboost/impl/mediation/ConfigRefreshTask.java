/*
 * Scheduled refresh step that asks the manager to fetch its configuration again.
 */
package com.dalrito.adboost.impl.mediation;

class ConfigRefreshTask implements Runnable {
    final MediationManager owner;

    ConfigRefreshTask(MediationManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fetchConfig();
    }
}
