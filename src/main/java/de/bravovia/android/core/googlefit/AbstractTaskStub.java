/*
 * An AsyncTask whose background step always throws AbstractMethodError whenever it runs.
 */
package de.bravovia.android.core.googlefit;

import android.os.AsyncTask;

class AbstractTaskStub extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... voids) {
        throw new AbstractMethodError();
    }
}
