/*
 * List helpers for the team, contact and chat screen tests, all working on the adapter behind an
 * AdapterView. Rows are built afresh from the adapter, text is matched by prefix, and the count is
 * zero while no adapter is set, so waits may poll before a list is filled.
 */
package com.zalmedor.XINSHOW.contact;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Adapter;

import com.zalmedor.XINSHOW.AppTest;


/** Helpers for the team, contact and chat screens. */
abstract class ContactTest extends AppTest {
    /**
     * A new view is built for the position without recycling, so it reflects adapter data and
     * works for rows that are not on screen.
     */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Rows that lack the view id are skipped and the first text starting with the argument wins,
     * so "第一党小组" also matches a row showing "第一党小组(2)"; -1 means no match.
     */
    static int find(AdapterView<?> list, int id, String text) {
        for (int i = 0; i < count(list); i++) {
            View v = row(list, i).findViewById(id);
            if (v != null && text(v, id).startsWith(text)) return i;
        }
        return -1;
    }

    static boolean shows(AdapterView<?> list, int id, String text) {
        return find(list, id, text) >= 0;
    }

    static int count(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        // Returning 0 when no adapter is set lets polling conditions run before the screen has
        // loaded its list.
        return a == null ? 0 : a.getCount();
    }

    static void tap(AdapterView<?> list, int position) {
        // performItemClick returns true only when an item click listener is set, so tapping a list
        // without one fails.
        assertTrue(list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position)));
    }
}
