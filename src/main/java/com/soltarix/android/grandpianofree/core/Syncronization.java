/*
 * Fetches a file list, then the files themselves, over HTTP from a server address read from string
 * resources, saving each file under its name in the AppPaths data folder. loadItems blocks its
 * caller while a helper thread reads the list into items. Downloads run on a single daemon worker
 * that takes queued items in order; callers add to queue, then call notifyQueue to wake a waiting
 * worker. When a download leaves the queue empty, the worker posts value 2017 as 1 through
 * ParamBus, so listeners hear of it on the main thread.
 */
package com.soltarix.android.grandpianofree.core;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.soltarix.android.grandpianofree.util.AppPaths;
import com.soltarix.android.igrandpianofree.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Downloads instrument tanks from the download server into the data folder. A worker thread takes
 * the queued items one by one and, when the queue is empty, posts session value 2017.
 */
public final class Syncronization {
    public static final int MODE_DOWNLOAD = 1;

    /** One file the server offers. */
    public static final class SyncItem {
        public String fileName;
    }

    public final AppPaths paths;
    /**
     * loadItems replaces this list as a whole; it never adds to it.
     */
    public ArrayList<SyncItem> items = new ArrayList<SyncItem>();
    /** Synchronized: the worker takes from it while the main thread adds. */
    public final List<SyncItem> queue = Collections.synchronizedList(new ArrayList<SyncItem>());
    private final String server;
    private Thread worker;

    public Syncronization(Context context) {
        paths = new AppPaths(context);
        server = context.getString(R.string.sync_server_url);
    }

    /** Reads the server's list of files, one name a line. */
    public void loadItems() {
        // Only the reader thread fills this list; joining that thread before reading the list
        // makes its contents visible here.
        ArrayList<SyncItem> found = new ArrayList<SyncItem>();
        // Android allows no network on the main thread, so a worker reads while this one waits.
        Thread reader = new Thread(() -> {
            // Each line is taken as a file name exactly as the server sends it, with no trimming
            // or check.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(open("list"), "UTF-8"))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    SyncItem item = new SyncItem();
                    item.fileName = line;
                    found.add(item);
                }
            } catch (IOException e) {
                // A failed read keeps whatever lines arrived before the error.
                Log.w("Syncronization", "no file list", e);
            }
        });
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        items = found;
    }

    /** Starts the worker unless it runs; it ends when the queue is done only if exitWhenDone. */
    public synchronized void start(int mode, boolean exitWhenDone) {
        // The alive check runs inside the synchronized method, so two calls cannot start two
        // workers.
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(() -> work(exitWhenDone));
        // A daemon thread, so a worker left waiting does not keep the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Takes the queue's lock, which wait and the synchronized list's add also use, and wakes a
     * worker blocked in wait.
     */
    public void notifyQueue() {
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    private void work(boolean exitWhenDone) {
        try {
            while (true) {
                SyncItem next;
                synchronized (queue) {
                    // The emptiness check and the wait share the lock that notifyQueue takes, so a
                    // notify cannot slip in between them.
                    if (queue.isEmpty()) {
                        if (exitWhenDone) {
                            return;
                        }
                        queue.wait();
                        // After waking, the loop checks again, since a wake may come while the
                        // queue is still empty.
                        continue;
                    }
                    // The item is read, not removed, so it stays queued while it downloads and the
                    // queue is seen as empty only after the last file is done.
                    next = queue.get(0);
                }
                // The download runs outside the lock, so callers can keep adding and notifying in
                // the meantime.
                download(next);
                synchronized (queue) {
                    queue.remove(next);
                    if (queue.isEmpty()) {
                        // Posted only when this removal empties the queue; a failed download is
                        // removed too, and it can also lead to this post.
                        ParamBus.getInstance().postValue(2017, 1f);
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void download(SyncItem item) {
        File file = new File(paths.getDataPath(), item.fileName);
        // The name is URL-encoded for the request path, while the file on disk keeps the raw name.
        try (InputStream in = open(Uri.encode(item.fileName)); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns no more bytes.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // No half file: the engine takes any file there for a tank.
            file.delete();
            Log.w("Syncronization", "download failed: " + item.fileName, e);
        }
    }

    private InputStream open(String path) throws IOException {
        // Opens a plain GET to the server, then "/", then the path; getInputStream throws an
        // IOException on an error status, which callers catch.
        return ((HttpURLConnection) new URL(server + "/" + path).openConnection()).getInputStream();
    }
}
