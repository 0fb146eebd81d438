/*
 * Shows a category's filter groups as collapsible sections: one for locations, one for genres,
 * then one per tag. Until setItems hands over a list, the adapter reports ten placeholder rows.
 * setItems loads the category's Storage, wraps each group in an enCapsItem and swaps the list in
 * on the main thread. Each enCapsItem builds its checkbox list once and writes every checkbox
 * change and open/closed change into that shared Storage. saveState and clearFilterState act on
 * the Storage, so they belong after setItems has assigned it.
 */
package ru.selvinor.eve.specialview.app.libRTC.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.data.MD.Storage;
import ru.selvinor.eve.specialview.app.libRTC.data.MD.categoryMD;
import ru.selvinor.eve.specialview.app.libRTC.data.MD.enCaps;
import ru.selvinor.eve.specialview.app.libRTC.data.MD.tag;

public class rtcFilterAdapter extends RecyclerView.Adapter<rtcFilterAdapter.rtcFilterViewHolder>{

    /**
     * Each holder keeps the view type it was created with, so binding knows whether itemView is an
     * rtcSWCloseup or a bare placeholder layout.
     */
    public static class rtcFilterViewHolder extends RecyclerView.ViewHolder{
        public static final int VIEW_TYPE_PLACEHOLDER = 1;
        public static final int VIEW_TYPE_ELEMENT_EDIT = 2;
        public static final int VIEW_TYPE_ELEMENT_FILTER = 3;
        public final int viewType;
        public rtcFilterViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
        }
        public rtcFilterViewHolder(@NonNull View itemView) {
            this(itemView, VIEW_TYPE_PLACEHOLDER);
        }

        /**
         * Only filter holders take data; a placeholder holder ignores the call.
         */
        public void setData(enCapsItem data){
            switch(viewType){
                case VIEW_TYPE_ELEMENT_FILTER :
                    ((rtcSWCloseup) itemView).setData(data);
                break;
            }
        }

    }

    /**
     * Fixed at construction; setItems uses it to pick which Storage to load and to build the genre
     * group.
     */
    private final int categoryId;
    /**
     * Stays null until the first list posted by setItems arrives; null is what switches the
     * adapter into placeholder mode.
     */
    private List<enCapsItem> items;
    private Storage storage;

    public Storage getStorage(){
        return storage;
    }
    /**
     * Relies on storage, which setItems assigns, so call this only after setItems.
     */
    public void saveState(){
        storage.save();
    }

    /**
     * Stored tags and genres are cleared and saved first; then, on the main thread, every checkbox
     * already built is unchecked. Each uncheck fires that checkbox's listener, which writes false
     * back into storage. Items whose view was never built are skipped here and read the cleared
     * state when they are built later.
     */
    public void clearFilterState(){
        if(storage != null) {
            storage.clearTagsAndGenres();
            storage.save();

            // Posting keeps the checkbox changes on the UI thread even when this is called from
            // another thread.
            new Handler(Looper.getMainLooper()).post(()->{
                if(items!=null) {
                    for (enCapsItem i : items) {
                        i.clearCheckboxes();
                    }
                }
            });
        }
    }

    public rtcFilterAdapter(int categoryId) {
        this.categoryId = categoryId;
    }

    @NonNull
    @Override
    public rtcFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        // The placeholder type inflates the placeholder layout; any other type gets a new
        // rtcSWCloseup, full width and wrap-content height.
        switch(viewType){
            case rtcFilterViewHolder.VIEW_TYPE_PLACEHOLDER :
                v = ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.layout_filter_placeholder, parent, false);

                return  new rtcFilterViewHolder(v, rtcFilterViewHolder.VIEW_TYPE_PLACEHOLDER);
            default:
                rtcSWCloseup crv = new rtcSWCloseup(parent.getContext());
                crv.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT)
                );
                return new rtcFilterViewHolder(crv, rtcFilterViewHolder.VIEW_TYPE_ELEMENT_FILTER);
        }
    }


    /**
     * Runs Storage loading and item construction on the calling thread, and defers only the list
     * swap and refresh to the main thread. Order is fixed: locations at position 0, genres at 1,
     * then tags in category order, so a category with 3 tags gives 5 items.
     */
    public void setItems(categoryMD category)
    {
        List<enCapsItem> nextItems = new ArrayList<>();

        storage = Storage.loadCategory(categoryId);

        enCaps lo = new enCaps(category.locations,true);
        enCapsItem loi = new enCapsItem(lo, storage);
        // setOpen restores the saved flag and also writes it back through setOpened.
        loi.setOpen(storage.isOpened(lo.closeupKey));
        nextItems.add(loi);

        enCaps en = new enCaps(category.genres, categoryId);
        enCapsItem eni = new enCapsItem(en, storage);
        eni.setOpen(storage.isOpened(en.closeupKey));
        nextItems.add(eni);

        for(tag t: category.tags){
            enCaps eci = new enCaps(t);
            enCapsItem ci = new enCapsItem(eci, storage);
            ci.setOpen(storage.isOpened(eci.closeupKey));
            nextItems.add(ci);
        }



        new Handler(Looper.getMainLooper()).post(()-> {
                    // Assigning items on the main thread keeps it in step with the adapter's own
                    // calls, which also run there.
                    items = nextItems;

                    notifyDataSetChanged();
        });

    }

    @Override
    public void onBindViewHolder(@NonNull rtcFilterViewHolder holder, int position) {
        // Placeholder rows have nothing to bind.
        if(holder.viewType==rtcFilterViewHolder.VIEW_TYPE_ELEMENT_FILTER)
            holder.setData(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {

        // View type and item count both depend only on whether the list has arrived yet.
        if(items == null)return  rtcFilterViewHolder.VIEW_TYPE_PLACEHOLDER;

        return rtcFilterViewHolder.VIEW_TYPE_ELEMENT_FILTER;
    }

    @Override
    public int getItemCount() {
        // Ten placeholder rows fill the list while it loads.
        if(items == null)return 10;
        return items.size();
    }


    /**
     * One filter group and its cached checkbox panel. Reusing the same panel across rebinds keeps
     * the checkbox widgets and their listeners alive while rows scroll.
     */
    public static class enCapsItem{

        /**
         * Built lazily by getView and shared with whichever container currently shows this item.
         */
        private ViewGroup innerView = null;

        private boolean isOpen = false;
        public void setOpen(boolean open) {
            isOpen = open;
            // The open flag is stored under the group's closeupKey, so it survives reloading the
            // category.
            stateKeeper.setOpened(caps.closeupKey, open,true);
        }

        private enCaps caps;
        private Storage stateKeeper;
        /**
         * Filled together with innerView; clearCheckboxes and the location rule both walk it.
         */
        private List<CheckBox> cbList;

        public enCapsItem(enCaps caps, Storage stateKeeper){
            this.caps = caps;
            this.stateKeeper = stateKeeper;
        }

        public String title(){
            return caps.title;
        }

        public String accessibilityDescription() { return caps.title; }

        public boolean getOpen(){ return  isOpen; }

        public void clearInnerView(){
            innerView = null;
        }

        /**
         * Does nothing until the panel has been built, because cbList is only filled at that
         * point.
         */
        public void clearCheckboxes(){
            if(innerView!=null){
                if(cbList!=null){
                    for(CheckBox c : cbList){
                        c.setChecked(false);
                    }
                }
            }
        }



        /**
         * Adds one inflated checkbox row per group value, in the order of caps.values. The initial
         * checked state comes from storage according to the value's kind: genre, location, or
         * otherwise a tag value keyed by tagId and id.
         */
        private void createInnerView(Context ctx){
            cbList = new ArrayList<>();
            innerView = (ViewGroup) new LinearLayout(ctx);
            ((LinearLayout)innerView).setOrientation(LinearLayout.VERTICAL);
            innerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for(enCaps.enCapsValue ecv : caps.values){
                final enCaps.enCapsValue value = ecv;
                View layout = inflater
                        .inflate(R.layout.layout_filter_checkbox, innerView, false);


                CheckBox cb = layout.findViewById(R.id.checkBox);
                // The row is hidden from accessibility so the checkbox alone is announced, with
                // its name as the description.
                layout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                cb.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                // The value id is stored on the checkbox so the location rule below can tell the
                // boxes apart.
                cb.setTag(ecv.id);
                cb.setText(ecv.name);
                cb.setFocusable(false);
                if(ecv.isGenre) {
                    cb.setChecked(stateKeeper.isCheckedGenre(ecv.id));
                }else if(ecv.isLocation){
                    cb.setChecked(stateKeeper.isCheckedLocation(ecv.id));
                }else {
                    cb.setChecked(stateKeeper.isCheckedValue(ecv.tagId, ecv.id));
                }

                cb.setContentDescription(ecv.name);
                // Writes go to the same storage kind that was read for the initial state, with
                // false as the last argument, unlike setOpen, which passes true.
                cb.setOnCheckedChangeListener((button, isChecked) -> {


                    if(value.isGenre){
                        stateKeeper.setGenre(value.id, isChecked, false);
                    }else if(value.isLocation){
                        stateKeeper.setLocation(value.id, isChecked, false);
                        // only one location may be checked at a time
                        if(isChecked){
                            for(CheckBox cb2 : cbList){
                                if(cb2.getTag() instanceof Integer){
                                    if((Integer)cb2.getTag() != value.id){
                                        cb2.setChecked(false);
                                    }
                                }
                            }
                        }
                    }else{
                        stateKeeper.setValueChecked(value.tagId, value.id, isChecked, false);
                    }

                });

                cbList.add(cb);
                innerView.addView(layout);

            }

        }


        /**
         * Later calls return the same instance even if they pass a different context.
         */
        public ViewGroup getView(Context ctx){
            if(innerView == null){
                // генерируем вью один раз.
                createInnerView(ctx);
            }
            return innerView;
        }

    }

}
