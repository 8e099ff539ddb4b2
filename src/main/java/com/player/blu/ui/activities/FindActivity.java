/*
 * A search screen. A query from the keyboard's search key or the button goes to search, which
 * either resolves a link with a UrlResolveTask or calls runSearch directly. runSearch queries the
 * extractor on the io scheduler and returns the SearchInfo on the main thread to showResults or
 * showError. resolveTask and searchDisposable hold the pending work; each is replaced by a new
 * search and stopped in onDestroy. showProgress, showResults and showError switch between the
 * progress bar and the empty view, and a file saved from a row is reported with a toast.
 */
package com.player.blu.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.player.blu.R;
import com.player.blu.adapter.MediaAdapter;
import com.player.blu.chart.AppConfig;
import com.player.blu.chart.ExtractorRepository;
import com.player.blu.chart.download.UrlResolveTask;
import com.player.blu.dialogs.AppDisabledDialog;
import com.player.blu.listener.FileCallback;
import com.player.blu.listener.TaskListener;
import com.player.blu.model.Component;
import com.player.blu.tagging.Mp4Tagger;
import com.player.blu.ui.activities.base.PermissionAdBaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.search.SearchInfo;

/**
 * Searches YouTube through the extractor and lists the hits as components. A pasted YouTube link
 * is first resolved to its video's title, which is then searched.
 */
public class FindActivity extends PermissionAdBaseActivity {

    private EditText queryView;
    private TextView emptyView;
    private MaterialProgressBar progressBar;
    private MediaAdapter adapter;
    /**
     * The link lookup in flight; it is cancelled when another link is searched and in onDestroy.
     */
    private UrlResolveTask resolveTask;
    /**
     * The running search subscription; disposing it keeps its reply from reaching the views.
     */
    private Disposable searchDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        queryView = findViewById(R.id.search_query);
        emptyView = findViewById(android.R.id.empty);
        progressBar = findViewById(R.id.progress_bar);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        adapter = new MediaAdapter(this, new ArrayList<>());
        // onCancel does nothing; a finished file only triggers a toast with its name.
        adapter.setActionListener(new FileCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFileReady(File file) {
                Toast.makeText(FindActivity.this, getString(R.string.file_saved, file.getName()), Toast.LENGTH_LONG).show();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Only the keyboard's search action starts a search; returning false leaves other editor
        // actions to their default handling.
        queryView.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.search_button).setOnClickListener(view -> search());
    }

    @Override
    protected void onDestroy() {
        // Disposing here keeps a late search reply from reaching showResults or showError after
        // the activity is gone; the link task is cancelled with interruption allowed.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (resolveTask != null) {
            resolveTask.cancel(true);
        }
        super.onDestroy();
    }

    private void search() {
        // An outdated app does not search; the dialog tells to update instead.
        if (isAppOutdated()) {
            // strict set to false picks the update message and store link and leaves the dialog
            // cancelable.
            Bundle args = new Bundle();
            args.putBoolean("strict", false);
            AppDisabledDialog.newInstance(args).show(getSupportFragmentManager(), "APP_DISABLED_DIALOG");
            return;
        }
        final String query = queryView.getText().toString().trim();
        // A query of only spaces trims to empty and is ignored without touching the views.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // If either Mp4Tagger check matches, the query goes through the title lookup instead of
        // being searched as typed.
        if (Mp4Tagger.isYoutubeUrl(query) || Mp4Tagger.isMusicYoutubeUrl(query)) {
            if (resolveTask != null) {
                resolveTask.cancel(true);
            }
            resolveTask = new UrlResolveTask(new TaskListener() {
                @Override
                public void onStart() {
                    // The progress bar shows while the title is looked up, before any search
                    // starts.
                    showProgress();
                }

                @Override
                public void onSuccess(String title) {
                    // Putting the title in the field means a later search uses the title instead
                    // of the link.
                    queryView.setText(title);
                    runSearch(title);
                }

                @Override
                public void onError(String message) {
                    // Without a title the link itself is searched.
                    runSearch(query);
                }
            });
            resolveTask.execute(query);
        } else {
            runSearch(query);
        }
    }

    private void runSearch(String query) {
        if (searchDisposable != null) {
            // An older search is disposed first, so a slower earlier reply cannot overwrite the
            // newer results.
            searchDisposable.dispose();
        }
        showProgress();
        // subscribeOn runs the extractor call on the io scheduler, and observeOn returns the reply
        // to the main thread, where the views may be changed.
        searchDisposable = ExtractorRepository.search(ServiceList.YouTube.getServiceId(), query, AppConfig.searchContentFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showResults, this::showError);
    }

    private void showProgress() {
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showResults(SearchInfo searchInfo) {
        List<Object> items = new ArrayList<>();
        for (InfoItem infoItem : searchInfo.getRelatedItems()) {
            // toComponent may return null, and such items are skipped; for example, 20 hits with 3
            // nulls give 17 rows.
            Component component = Mp4Tagger.toComponent(infoItem);
            if (component != null) {
                items.add(component);
            }
        }
        progressBar.setVisibility(View.GONE);
        adapter.setItems(items);
        // For a non-empty list the empty view stays hidden, since showProgress already hid it.
        if (items.isEmpty()) {
            emptyView.setText(R.string.no_results);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The throwable itself is not shown; any failure clears the list and shows the same failure
     * text.
     */
    private void showError(Throwable throwable) {
        progressBar.setVisibility(View.GONE);
        adapter.setItems(new ArrayList<>());
        emptyView.setText(R.string.search_failed);
        emptyView.setVisibility(View.VISIBLE);
    }
}
