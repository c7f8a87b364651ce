package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a realtime database reference: one path, kept as a JSON file.
 */
public class DataRef {
    private static final long CHECK_MILLIS = 1000;
    private final File file;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<ValueListener, Runnable> checks = new HashMap<>();

    DataRef(File file) {
        this.file = file;
    }

    /**
     * The listener gets the value once its file is there, and again each time the file changes
     * (checked on the main thread every second), until it is removed; a file that can't be read or parsed
     * calls onCancelled. Returns the listener.
     */
    public ValueListener addListener(final ValueListener listener) {
        Runnable check = new Runnable() {
            private String lastText;
            private boolean failed;

            @Override
            public void run() {
                handler.postDelayed(this, CHECK_MILLIS);
                // A missing file calls nothing, where the realtime database reports a path with no
                // data as a snapshot whose value is null.
                if (!file.exists()) {
                    return;
                }
                String text;
                JsonElement value;
                try {
                    text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    if (!failed && text.equals(lastText)) {
                        return;
                    }
                    value = JsonParser.parseString(text);
                } catch (IOException | JsonParseException e) {
                    // Polling goes on after onCancelled, unlike the realtime database, whose
                    // cancelled listeners get no more events.
                    if (!failed) {
                        failed = true;
                        listener.onCancelled(new ReadError(file.getName() + ": " + e));
                    }
                    return;
                }
                failed = false;
                lastText = text;
                listener.onDataChange(new Snapshot(value));
            }
        };
        checks.put(listener, check);
        handler.post(check);
        return listener;
    }

    public void removeListener(ValueListener listener) {
        handler.removeCallbacks(checks.remove(listener));
    }
}
