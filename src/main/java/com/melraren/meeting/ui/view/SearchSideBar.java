/*
 * Holds the full member list, sorted by initial and then name, plus a filtered copy that the
 * ListView shows. setMembers gives each model its initial through letterOf, sorts the list, then
 * filters it by the current search text. Every edit of the search box reruns the filter. A tap on
 * the index scrolls to the first shown row with that initial. Row taps report the position within
 * the filtered rows, together with the model at that position.
 */
package com.melraren.meeting.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melraren.meeting.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list of names sorted by the first letter of their pinyin, with a search box above and an
 * A-Z index at the side that jumps to a letter. A tap hands the row's model back.
 */
public class SearchSideBar extends LinearLayout {

    public static class ContactSortModel {
        /**
         * letter is filled in by setMembers, not by callers. It drives sorting, filtering, section
         * headers and index jumps.
         */
        private String id, name, logo, letter;

        public void setID(String id) { this.id = id; }
        public String getID() { return id; }
        public void setName(String name) { this.name = name; }
        public String getName() { return name; }
        public void setLogo(String logo) { this.logo = logo; }
    }

    public interface onItemClickListener {
        void onItem(int position, ContactSortModel mModel);
    }

    /**
     * 23 initials: I, U and V are missing, so a Chinese name never maps to them. GB_START has one
     * more bound than LETTERS has letters (24 against 23), so GB_START[i + 1] in letterOf stays in
     * range.
     */
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    // First GB2312 area-position code of each initial in LETTERS, then the end of level 1.
    private static final int[] GB_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};

    /**
     * setMembers replaces this list instead of clearing it; mShown is refilled from it on every
     * filter.
     */
    private List<ContactSortModel> mAll = new ArrayList<>();
    private final List<ContactSortModel> mShown = new ArrayList<>();
    private final ListView mListView;
    private final EditText mSearch;
    private final RowAdapter mAdapter = new RowAdapter();
    private onItemClickListener mListener;

    public SearchSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.personal_search_side_bar, this);
        mSearch = findViewById(R.id.personal_ssb_search);
        mListView = findViewById(R.id.personal_ssb_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // position indexes mShown, so it refers to the filtered list, not the list
                    // passed to setMembers.
                    mListener.onItem(position, mShown.get(position));
                }
            }
        });
        mSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // Filters on every edit, using the whole current text.
            public void afterTextChanged(Editable s) { filter(); }
        });
        LinearLayout index = findViewById(R.id.personal_ssb_letters);
        // The index holds all 26 letters and '#', although Chinese names only get 23 initials;
        // tapping a letter that no shown row has does nothing.
        for (char ch : "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray()) {
            final String letter = String.valueOf(ch);
            TextView tv = new TextView(context);
            tv.setText(letter);
            tv.setTextSize(11);
            tv.setGravity(android.view.Gravity.CENTER);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { jumpTo(letter); }
            });
            // Height 0 with weight 1 shares the index bar's height evenly among its 27 entries.
            index.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setMembers(List<ContactSortModel> list, onItemClickListener listener) {
        mListener = listener;
        // The list itself is copied, but the models are shared, and their letter field gets
        // written.
        mAll = new ArrayList<>(list);
        for (ContactSortModel m : mAll) {
            // Initials have to be set before sorting, because the comparator reads them.
            m.letter = letterOf(m.name);
        }
        Collections.sort(mAll, new Comparator<ContactSortModel>() {
            @Override
            public int compare(ContactSortModel a, ContactSortModel b) {
                // "#" goes after Z ('[' follows 'Z').
                int c = ("#".equals(a.letter) ? "[" : a.letter).compareTo("#".equals(b.letter) ? "[" : b.letter);
                return c != 0 ? c : String.valueOf(a.name).compareTo(String.valueOf(b.name));
            }
        });
        // Keeps any search text typed earlier applied to the new members.
        filter();
    }

    private void filter() {
        // Example: typing " z " gives the key "Z", which matches names containing z or Z and every
        // row whose initial is Z; an empty key shows all rows.
        String key = mSearch.getText().toString().trim().toUpperCase();
        mShown.clear();
        for (ContactSortModel m : mAll) {
            if (key.isEmpty() || String.valueOf(m.name).toUpperCase().contains(key) || m.letter.equals(key)) {
                mShown.add(m);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void jumpTo(String letter) {
        for (int i = 0; i < mShown.size(); i++) {
            if (mShown.get(i).letter.equals(letter)) {
                // Selects the first row with that initial in the filtered list; the loop stops
                // there.
                mListView.setSelection(i);
                return;
            }
        }
    }

    /** The initial of the name's first character: a Latin letter itself, a common Chinese character by its GB2312 place. */
    static String letterOf(String name) {
        // Null or empty names go under '#', as does any first character that is neither a Latin
        // letter nor inside the table's ranges.
        if (name == null || name.isEmpty()) return "#";
        // Only the first character counts. It is upper-cased first, so "bob" files under B.
        char c = Character.toUpperCase(name.charAt(0));
        if (c >= 'A' && c <= 'Z') return String.valueOf(c);
        // Only characters that encode to two GB2312 bytes go on to the table lookup.
        byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (b.length == 2) {
            // Turns the two bytes into an area-position number: the bytes 0xB0 and 0xA1 give (176
            // - 160) * 100 + (161 - 160) = 1601.
            int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
            // Looks for the half-open range [GB_START[i], GB_START[i + 1]) that holds the code.
            // Codes below the first start, or at or above the last bound, match no range.
            for (int i = 0; i < LETTERS.length(); i++) {
                if (code >= GB_START[i] && code < GB_START[i + 1]) return String.valueOf(LETTERS.charAt(i));
            }
        }
        return "#";
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() { return mShown.size(); }

        @Override
        public Object getItem(int position) { return mShown.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Reuses the recycled row view when one is given.
                view = LayoutInflater.from(getContext()).inflate(R.layout.personal_item_sort, parent, false);
            }
            ContactSortModel m = mShown.get(position);
            TextView header = view.findViewById(R.id.personal_ssb_letter);
            header.setText(m.letter);
            // The letter heads the first row of each group.
            header.setVisibility(position == 0 || !mShown.get(position - 1).letter.equals(m.letter) ? VISIBLE : GONE);
            ((TextView) view.findViewById(R.id.personal_ssb_name)).setText(m.name);
            // Glide loads the logo, showing the default picture until it arrives.
            Glide.with(getContext()).load(m.logo).placeholder(R.drawable.personal_logo).into((ImageView) view.findViewById(R.id.personal_ssb_logo));
            return view;
        }
    }
}
