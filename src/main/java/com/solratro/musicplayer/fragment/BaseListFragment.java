/*
 * Shared base for the album and artist list screens: it inflates the list layout, loads items on a
 * background thread and runs the action dialog's choices. onViewCreated calls setupViews, creates
 * items and starts LoadTask, which calls showLoading, loadItems and showResults in that order.
 * Each dialog choice starts an ActionTask. That task shows a progress dialog, fills items through
 * loadSelectedSongs off the main thread, then dismisses the dialog and passes the action code to
 * handleAction. Both tasks hold the fragment weakly and skip their steps once it is gone.
 */
package com.solratro.musicplayer.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.model.Playlist;
import com.solratro.musicplayer.util.MediaStoreHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends Fragment implements ChooseActionDialogFragment.ChooseActionListener {

    /**
     * Songs for the current action: subclasses fill it in loadSelectedSongs and handleAction reads
     * it. A new list is made on each view creation.
     */
    protected List<Playlist> items;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlists, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs before LoadTask starts, so the views and lists it creates exist when
        // showLoading and loadItems run.
        setupViews(view);
        items = new ArrayList<>();
        new LoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected abstract void setupViews(View view);

    protected abstract void playSelected();

    protected abstract void loadSelectedSongs();

    protected abstract void showLoading();

    protected abstract void loadItems();

    protected abstract void showResults();

    /**
     * Runs on the main thread after loadSelectedSongs. For example, onPlayNext sends 4097, which
     * hands items to MediaStoreHelper.playNext; unknown codes do nothing.
     */
    private void handleAction(int action) {
        switch (action) {
            case 4105: // shuffle
                playSelected();
                break;
            case 4097: // play next
                MediaStoreHelper.playNext(getActivity(), items);
                break;
            case 4098: // add to queue
                MediaStoreHelper.addToQueue(getActivity(), items);
                break;
            default:
                break;
        }
    }

    @Override
    public void onShuffle() {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the serial queue.
        new ActionTask(this, 4105).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPlayNext() {
        new ActionTask(this, 4097).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAddToQueue() {
        new ActionTask(this, 4098).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class LoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference, so a running task does not keep a closed fragment alive; each step
         * reads it again and skips its work once it is cleared.
         */
        WeakReference<BaseListFragment> fragmentRef;

        LoadTask(BaseListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().showLoading();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().loadItems();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().showResults();
            }
        }
    }

    private static class ActionTask extends AsyncTask<Void, Void, Void> {

        WeakReference<BaseListFragment> fragmentRef;
        ProgressDialog progressDialog;
        int action;

        ActionTask(BaseListFragment fragment, int action) {
            this.action = action;
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (fragmentRef.get() != null) {
                progressDialog = new ProgressDialog(fragmentRef.get().getActivity());
                progressDialog.setMessage(fragmentRef.get().getString(R.string.dialog_waiting));
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().loadSelectedSongs();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (fragmentRef.get() != null) {
                fragmentRef.get().handleAction(action);
            }
        }
    }
}
