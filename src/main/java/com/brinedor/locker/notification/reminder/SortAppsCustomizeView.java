/*
 * Composite view pairing a list that has one row per index character, each row holding a grid of
 * that group's apps, with a SideBar for jumping between groups. Its constructor groups
 * AppConstants.installedApps through AppIndexer, so that list must be filled before the view is
 * inflated. Touching a sidebar character scrolls the list to that group, and scrolling the list
 * highlights the characters of the visible rows in the sidebar. Taps on an app bubble are passed
 * to the OnAppClickListener.
 */
package com.brinedor.locker.notification.reminder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.locker.config.AppConstants;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SortAppsCustomizeView extends LinearLayout implements View.OnKeyListener {

    private ListView listView;
    private LetterIndexAdapter letterAdapter;
    private SideBar sideBar;

    private OnAppClickListener appClickListener;

    public void setClickViewLisener(OnAppClickListener l) {
        appClickListener = l;
    }

    /**
     * Recomputed on every scroll callback, so the sidebar highlights the groups whose rows are at
     * least partly on screen.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The group letters of the visible rows become the highlighted sidebar entries.
            if(null!=letterAdapter&&letterAdapter.getCount()!=0){
                List<Character> showLetters = new ArrayList<Character>();
                for(int idx = firstVisibleItem;idx<firstVisibleItem+visibleItemCount;idx++){
                    Character curCh = letterAdapter.letterAt(idx);
                    if(!showLetters.contains(curCh)){
                        showLetters.add(curCh);
                    }
                }
                if(null!=sideBar) {
                    sideBar.setVisibleChar(showLetters);
                }
            }
        }
    };

    public SortAppsCustomizeView(Context context) {
        this(context, null);
    }

    public SortAppsCustomizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortAppsCustomizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);

        List<AppInfo> infos = AppConstants.installedApps;
        if(null!=infos) {
            HashMap<Character, ArrayList<AppInfo>> appgroups = AppIndexer.groupByInitial(infos);
            letterAdapter = new LetterIndexAdapter(appgroups, getContext());
            listView.setAdapter(letterAdapter);

            //排序
            List<Character> sortedChars = new ArrayList<Character>();
            // Sorted by char value, so '#' comes before '%', which comes before '?' and then A to
            // Z; the adapter sorts its letters the same way, so sidebar order matches row order.
            for (Character ch : appgroups.keySet()) {
                sortedChars.add(ch);
            }
            Collections.sort(sortedChars);
            sideBar.setDisplayChar(sortedChars.toArray(new Character[sortedChars.size()]));
        }else{
            // With no app list the sidebar gets no characters, so it stays blank and ignores
            // touches.
            HashMap<Character, ArrayList<AppInfo>> appgroups = new HashMap<Character, ArrayList<AppInfo>>();
            letterAdapter = new LetterIndexAdapter(appgroups, getContext());
            listView.setAdapter(letterAdapter);
        }

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(Character letter) {
                // letter is unboxed to char here; a character with no group returns -1 and the
                // list stays where it is.
                int idx = letterAdapter.positionForLetter(letter);
                if (idx != -1) {
                    listView.setSelection(idx);
                }
            }
        });

        listView.setOnScrollListener(scrollListener);

    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated layout to this LinearLayout.
        View view = View.inflate(context, R.layout.foto_apps_sort_customize_application, this);

        listView = (ListView) view.findViewById(R.id.foto_apps_listview);
        sideBar = (SideBar) view.findViewById(R.id.foto_apps_slid);

    }

    public LetterIndexAdapter getAppListAdatper(){
        return letterAdapter;
    }

    public class LetterIndexAdapter extends BaseAdapter {
        /**
         * Raw map from index character to its ArrayList of AppInfo, as built by AppIndexer.
         */
        private HashMap groups;
        private Context context;
        /**
         * Sorted keys of groups; row i of the list shows the group for letters.get(i).
         */
        private List<Character> letters;

        public LetterIndexAdapter(HashMap groups, Context context) {
            this.groups = groups;
            this.context = context;

            letters = new ArrayList<Character>();

            for (Object character : this.groups.keySet()) {
                letters.add((Character) character);
            }

            Collections.sort(letters);
        }

        //取出所有的字母转化成Character数组以后给SideBar使用
        public synchronized void updateGroups(HashMap groups){

            letterAdapter = new LetterIndexAdapter(groups, getContext());
            listView.setAdapter(letterAdapter);

            List<Character> sortedChars = new ArrayList<Character>();
            for (Character ch : (Set<Character>)groups.keySet()) {
                sortedChars.add(ch);
            }
            Collections.sort(sortedChars);
            sideBar.setDisplayChar(sortedChars.toArray(new Character[sortedChars.size()]));

            this.groups = groups;

            List<Character> newLetters = new ArrayList<Character>();
            for (Character character : (Set<Character>)this.groups.keySet()) {
                newLetters.add(character);
            }
            Collections.sort(newLetters);

            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            // Counts groups, not apps: one list row per index character.
            return groups.size();
        }

        @Override
        public Object getItem(int i) {
            return groups.get(letters.get(i));
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GroupViewHolder holder;

            // Rows are recycled through the holder stored as the view's tag, so the label, icon
            // and grid lookups happen only once per row view.
            if (view == null) {
                view = View.inflate(context, R.layout.foto_apps_listview_item, null);
                holder = new GroupViewHolder();
                holder.appGrid = (NoScrollGridview) view.findViewById(R.id.foto_apps_gridview);
                holder.label = (TextView) view.findViewById(R.id.foto_index_label_text);
                holder.icon = (ImageView) view.findViewById(R.id.foto_index_label_image);
                view.setTag(holder);
            }

            holder = (GroupViewHolder) view.getTag();
            //'%' 为最近应用分组，显示图标
            if (letters.get(i) == '%') {
                holder.label.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.foto_index_recently_large);
            } else {
                holder.label.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.label.setText("" + String.valueOf(letters.get(i)));
            }

            ArrayList<AppInfo> apps = (ArrayList<AppInfo>) getItem(i);
            if (null != apps) {
                // A new grid adapter is set on each bind, so a recycled row always shows the apps
                // of its current group.
                GroupAppAdapter adapter = new GroupAppAdapter(context, apps);
                holder.appGrid.setAdapter(adapter);
            }

            return view;
        }

        //返回该字母第一次出现的位置
        public int positionForLetter(char letter) {
            // Returns the row of the group, which is its index in the sorted letters; with letters
            // #, A, B the letter B gives 2.
            if (letters.contains(Character.valueOf(letter))) {
                return letters.indexOf(Character.valueOf(letter));
            } else {
                return -1;
            }
        }


        public Character letterAt(int idx){
            if((0<=idx&&idx<=this.getCount())&&null!=letters){
                return letters.get(idx);
            }else{
                return null;
            }
        }

    }

    static class GroupViewHolder {
        private TextView label;
        private ImageView icon;
        private NoScrollGridview appGrid;
    }

    public interface OnAppClickListener {
        void onAppClick(AppInfo info);
    }

    /**
     * Adapter for one group's grid, holding the group's list by reference; each bubble tap is
     * forwarded to appClickListener when one is set.
     */
    class GroupAppAdapter extends BaseAdapter {
        Context context;
        List<AppInfo> apps;

        public GroupAppAdapter(Context context, ArrayList<AppInfo> apps) {
            this.apps = apps;
            this.context = context;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View view = View.inflate(context, R.layout.foto_apps_customize_application, null);
            BubbleView bubb = (BubbleView) view.findViewById(R.id.bubb);
            bubb.setClickViewLisener(new BubbleView.OnAppSelectedListener() {
                @Override
                public void onAppSelected(AppInfo info) {
                    if(null!=appClickListener)
                        appClickListener.onAppClick(info);
                }
            });
            bubb.setModel(apps.get(position));
            return view;
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Returns false so key events are never consumed here.
        return false;
    }
}
