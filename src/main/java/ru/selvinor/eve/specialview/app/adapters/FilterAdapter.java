/*
 * Feeds a RecyclerView with one expandable block per tag of a tagLangDriver, and each block holds
 * a checkbox for every value of that tag. Until setItems has delivered data, the list shows ten
 * placeholder rows. All tag items share the adapter's one FilterParser, which records which values
 * are checked. They also share its one FilterCloseupState, which records which tags are open. Both
 * are read from Config when they are constructed and are written back only by the save methods.
 * List swaps and checkbox clearing are posted to the main looper, so views are touched on the UI
 * thread.
 */
package ru.selvinor.eve.specialview.app.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.layouts.swCloseupTagContainer;

import su.eldelio.eve.tagLangDriver;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    /**
     * Null until the first posted setItems runnable runs; null selects placeholder mode in
     * getItemCount and getItemViewType.
     */
    private List<tagDriverContainerItem> items;
    private FilterCloseupState mState;
    private FilterParser mParser;

    public FilterAdapter() {
        super();
        mState = new FilterCloseupState();
        mParser = new FilterParser();
    }

    public FilterParser getFilterState() {
        return mParser;
    }

    public void saveFilterState() {
        mParser.save();
    }

    public FilterCloseupState getFilterCloseupState() {
        return mState;
    }

    public void saveFilterCloseupState() {
        mState.save();
    }

    public void saveAll() {
        saveFilterState();
        saveFilterCloseupState();
    }

    /**
     * Empties the parser and saves that empty state at once, then unchecks every built checkbox on
     * the main thread. Each uncheck fires the checkbox listener, which calls setValue(tag, value,
     * false). The cleared parser has no collection for that tag, so nothing is added back and the
     * saved state stays empty.
     */
    public void clearFilterState() {
        mParser.clear();
        mParser.save();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(items != null) {
                    for(tagDriverContainerItem item: items) {
                        item.clearCheckboxes();
                    }
                }
            }
        });
    }

    @Override
    public FilterAdapter.FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Placeholder rows are inflated from XML. Every other view type gets a
        // swCloseupTagContainer built in code, which needs RecyclerView.LayoutParams set
        // explicitly to fill the width.
        if(viewType == FilterViewHolder.VIEW_TYPE_PLACEHOLDER) {
            LayoutInflater inflater = (LayoutInflater)viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.layout_filter_placeholder, viewGroup, false);
            FilterViewHolder holder = new FilterViewHolder(root, FilterViewHolder.VIEW_TYPE_PLACEHOLDER);
            return holder;
        } else {
            swCloseupTagContainer container = new swCloseupTagContainer(viewGroup.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            FilterViewHolder holder = new FilterViewHolder(container, FilterViewHolder.VIEW_TYPE_ELEMENT_FILTER);
            return holder;
        }
    }

    /**
     * Items are built on the calling thread, but the list swap and notifyDataSetChanged are posted
     * to the main looper. A caller off the UI thread is therefore allowed, and the new rows appear
     * only after that post runs.
     */
    public void setItems(tagLangDriver data) {
        final List<tagDriverContainerItem> newItems = new ArrayList<>();
        for(tagLangDriver.Tag tag: data.getTags()) {
            tagDriverContainerItem item = new tagDriverContainerItem(tag);
            item.setFilterParser(mParser);
            // setTabStateManager must come before setOpen, because setOpen writes through to
            // tabState. Reading mState.isOpen and writing it back restores each tag's saved open
            // flag; tags never opened come back closed.
            item.setTabStateManager(mState);
            item.setOpen(mState.isOpen(tag.id));
            newItems.add(item);
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                items = newItems;
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onBindViewHolder(FilterViewHolder filterViewHolder, int i) {
        // Placeholder holders carry no data, so only filter rows are bound; position i indexes
        // items directly.
        if(filterViewHolder.viewType == FilterViewHolder.VIEW_TYPE_ELEMENT_FILTER) {
            filterViewHolder.setData(this.items.get(i));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is the same for every position: all placeholders while items is null, all
        // filter rows afterwards.
        return items == null ? FilterViewHolder.VIEW_TYPE_PLACEHOLDER : FilterViewHolder.VIEW_TYPE_ELEMENT_FILTER;
    }

    @Override
    public int getItemCount() {
        // Ten placeholder rows fill the list while data is loading; an empty tag list gives zero
        // rows.
        return items == null ? 10 : items.size();
    }

    /**
     * Keeps the view type it was created with, so setData can tell whether itemView is a
     * swCloseupTagContainer.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE_PLACEHOLDER = 1;
        public static final int VIEW_TYPE_ELEMENT_EDIT = 2;
        public static final int VIEW_TYPE_ELEMENT_FILTER = 3;

        public final int viewType;

        public FilterViewHolder(View itemView, int viewType) {
            super(itemView);

            this.viewType= viewType;
        }

        public FilterViewHolder(View itemView) {
            this(itemView, VIEW_TYPE_PLACEHOLDER);
        }

        public void setData(tagDriverContainerItem item) {
            if(VIEW_TYPE_ELEMENT_FILTER == this.viewType) {
                ((swCloseupTagContainer)itemView).setData(item);
            }
        }
    }

    /**
     * Per-tag model that lazily builds and caches the tag's checkbox list. filterParser and
     * tabState must be set before setOpen or getView is used.
     */
    public static class tagDriverContainerItem {
        private tagLangDriver.Tag tag;
        private ViewGroup innerView = null;
        private boolean isOpen = false;
        private FilterParser filterParser;
        private FilterCloseupState tabState;
        private List<CheckBox> cbList;

        /**
         * Keeps the local flag and the shared FilterCloseupState in step, so the open state is
         * included in the next save.
         */
        public void setOpen(boolean isOpen) {
            this.isOpen = isOpen;
            tabState.setOpen(tag.id, isOpen);
        }

        public void setFilterParser(FilterParser parser) {
            this.filterParser = parser;
        }

        public void setTabStateManager(FilterCloseupState state) {
            this.tabState = state;
        }

        public tagDriverContainerItem(tagLangDriver.Tag tag) {
            super();

            this.tag = tag;
        }

        public String tagTitle() {
            return this.tag.name;
        }

        public String tagAccessibilityDescription() {
            // Accessibility text prefers the tag's pron and falls back to its name when pron is
            // null.
            return this.tag.pron == null ? this.tag.name : this.tag.pron;
        }

        public boolean getOpen() {
            return isOpen;
        }

        /**
         * Dropping the cached view makes the next getView rebuild the checkboxes, taking their
         * checked state afresh from the parser.
         */
        public void clearInnerView() {
            innerView = null;
        }

        public void clearCheckboxes() {
            // Does nothing before the view has been built, because no checkboxes exist yet; a
            // later build reads the current parser state instead.
            if(innerView != null && cbList != null) {
                for(CheckBox box: cbList) {
                    box.setChecked(false);
                }
            }
        }

        private void createInnerView(Context context) {
            cbList = new ArrayList<CheckBox>();
            innerView = new LinearLayout(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout) innerView).setOrientation(LinearLayout.VERTICAL);
            innerView.setLayoutParams(lp);

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for(tagLangDriver.TagValue value: tag.values) {
                // Each row is inflated with innerView as parent only for its layout params and is
                // added by hand below. The row root is hidden from accessibility so the checkbox
                // itself is announced.
                View cbRoot = inflater.inflate(R.layout.layout_filter_checkbox, innerView, false);
                final CheckBox cb = (CheckBox)cbRoot.findViewById(R.id.checkBox);
                cbRoot.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                cb.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

                // The value id is stored as the view tag and read back in the listener to update
                // the parser.
                cb.setTag(value.id);
                cb.setText(value.name);
                cb.setFocusable(false);
                // The checked state is set before the listener is attached, so this initial value
                // is not written back to the parser.
                cb.setChecked(filterParser.isSet(tag.id, value.id));
                cb.setContentDescription(value.pron == null ? value.name : value.pron);

                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        int valueId = (Integer)cb.getTag();
                        // Checking creates the tag's collection in the parser if needed;
                        // unchecking only flips an existing entry to false.
                        filterParser.setValue(tag.id, valueId, b);
                    }
                });

                cbList.add(cb);
                innerView.addView(cbRoot);
            }
        }

        public ViewGroup getView(Context context) {
            // Built once and cached; later calls return the same ViewGroup until clearInnerView is
            // called.
            if(innerView == null) {
                createInnerView(context);
            }

            return innerView;
        }
    }
}
