/*
 * Process-wide singleton wrapping the default SharedPreferences. Its typed getters fall back to an
 * empty string, false or 0, and its setters write at once through one shared editor. It also keeps
 * weak references to change listeners so the same listener is not listed twice, while registering
 * and unregistering each one with the preferences. setSharePreferencesListener and
 * delPreferencesListener go to the preferences directly without touching that list.
 */
package com.alritro.machao.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PreferencesController {
    private static PreferencesController mPreferences;

    private SharedPreferences mSharedPreferences;
    /**
     * One editor is reused by every setter; each put is committed at once, so a read right after
     * sees the new value.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Weak references, so this list alone does not keep a listener alive; cleared references are
     * never removed from it.
     */
    private ArrayList<WeakReference<OnSharedPreferenceChangeListener>> mListeners = new ArrayList<WeakReference<OnSharedPreferenceChangeListener>>();

    private PreferencesController(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Only the first call's context is used to open the preferences.
     */
    public static synchronized PreferencesController getInstance(Context context) {
        if (mPreferences == null) {
            mPreferences = new PreferencesController(context);
        }
        return mPreferences;
    }

    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void setString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public int getInt(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    // setting SharedPreferenceChangeListeners
    public synchronized boolean addListener(OnSharedPreferenceChangeListener listener) {
        // Returns true only when the listener is newly added to the list; the registration with
        // the preferences still runs for any non-null listener, even one already listed.
        boolean result = false;
        if (listener != null) {
            WeakReference<OnSharedPreferenceChangeListener> lr = new WeakReference<OnSharedPreferenceChangeListener>(listener);
            if (indexOfListener(listener) < 0) {
                result = mListeners.add(lr);
            }

            mSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        }
        return result;
    }

    public synchronized boolean removeListener(OnSharedPreferenceChangeListener listener) {
        // Returns true only if the listener was found and removed from the list; the unregister
        // call below runs for every argument, listed or not.
        boolean result = false;
        if (listener != null) {
            int index = indexOfListener(listener);
            result = index >= 0 && mListeners.remove(index) != null;
        }

        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);

        return result;
    }

    /**
     * Matches each referent by identity and returns -1 when none matches; a cleared reference
     * never matches a non-null listener.
     */
    private int indexOfListener(OnSharedPreferenceChangeListener listener) {
        for (int i = 0; i < mListeners.size(); i++) {
            if (mListeners.get(i).get() == listener) {
                return i;
            }
        }
        return -1;
    }

    public void setSharePreferencesListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void delPreferencesListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
