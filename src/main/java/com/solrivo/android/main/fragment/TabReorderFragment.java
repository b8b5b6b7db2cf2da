/*
 * Lets the user reorder the app's tabs by dragging rows in a single-column list, and stores the
 * order under the "k97" preference as tab ids joined by colons. loadTabOrder splits that string
 * into tabIds. setupRecyclerView then turns each id into a SearchOrderItem, wires a
 * TabReorderAdapter that reports back to this fragment, and attaches a DragHandler as the list's
 * drag listener. A touch listener records the latest touch point so startItemDrag can place the
 * drag shadow under the finger. onItemMoved moves the id inside tabIds and writes the whole string
 * back at once.
 */
package com.solrivo.android.main.fragment;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.OrderListAdapterBase;
import com.solrivo.android.main.adapter.TabReorderAdapter;
import com.solrivo.android.main.activity.ActivitySettings;
import com.solrivo.android.main.drag.DragData;
import com.solrivo.android.main.drag.DragHandler;
import com.solrivo.android.main.drag.ItemShadowBuilder;
import com.solrivo.android.main.model.SearchOrderItem;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TabReorderFragment extends Fragment implements OrderListAdapterBase.OrderChangeListener
{

    /**
     * Set from "k97" in onCreateView, but loadTabOrder reads the preference again into a local, so
     * the list is never built from this field.
     */
    public String tabOrder;
    View rootView;
    OrderListAdapterBase reorderController;
    DragHandler dragListener;

    RecyclerView recyclerView;
    /**
     * Latest touch position in RecyclerView coordinates, overwritten on every intercepted event
     * and read by startItemDrag.
     */
    private final PointF touchPoint = new PointF();

    /**
     * Tab ids as strings in display order; entry i is list position i, which onItemMoved relies on
     * when it moves and rejoins them.
     */
    List<String> tabIds = new ArrayList<>();
    int columns = 6;
    int rowSpan = 1;

    public static TabReorderFragment newInstance()
    {
        TabReorderFragment s = new TabReorderFragment();
        return s;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((ActivitySettings) getActivity()).logViewFragment = this;
        // The view is kept across onDestroyView, which only detaches it, so a recreated view
        // reuses the same list and drag state instead of inflating again; the activity
        // registration above runs either way.
        if (rootView != null) {
            return rootView;
        }
        ;

        columns = AppUtils.dpToPx(getResources(), columns);
        rowSpan = AppUtils.dpToPx(getResources(), rowSpan);
        rootView = inflater.inflate(R.layout.activity_tab_reorder, container, false);
        tabOrder = Prefs.getString(getActivity(), "k97", AppUtils.getDefaultTabOrder());
        loadTabOrder();
        return rootView;
    }

    public void loadTabOrder()
    {

        tabIds.clear();
        String tabOrder = Prefs.getString(getActivity(), "k97", AppUtils.getDefaultTabOrder());

        // Example: "2:0:1" gives tabIds ["2","0","1"], and setupRecyclerView parses each entry as
        // an index into AppConstants.TAB_ITEMS.
        String split[] = tabOrder.split(":");
        Collections.addAll(tabIds, split);
        setupRecyclerView();
        Handler handler = new Handler(Looper.getMainLooper());

        // Hides the description two seconds after the list is built; the handler uses the main
        // Looper, so the runnable runs on the UI thread.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                rootView.findViewById(R.id.description).setVisibility(View.GONE);
            }
        }, 2000);

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (rootView == null) {
            return;
        }
        ;
        // Detaching the kept rootView from its old container lets onCreateView return it again,
        // since a view that still has a parent cannot be added to a new one.
        ViewParent parent = rootView.getParent();
        if (parent == null) {
            return;
        }
        ;
        try {
            ((ViewGroup) parent).removeView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View v, Bundle b)
    {
        super.onViewCreated(v, b);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void startItemDrag(View view, SearchOrderItem orderItem)
    {
        // The drag carries the item together with the list position it held when the drag began.
        DragData dragData = new DragData(orderItem, orderItem.getPosition());
        // The shadow's touch point is the finger's offset inside the row: a touch at (120, 340) on
        // a row at x 0, y 300 gives (120, 40).
        ItemShadowBuilder shadowBuilder = new ItemShadowBuilder(view,
                new Point((int) (touchPoint.x - view.getX()), (int) (touchPoint.y - view.getY())));
        shadowBuilder.onProvideShadowMetrics(new Point(), new Point());
        // No ClipData is passed; the DragData travels as the drag's local state, where the
        // DragHandler set on the RecyclerView can read it.
        view.startDrag(null, shadowBuilder, dragData, 0);
    }

    @Override
    public void onDragFinished()
    {

    }

    @Override
    public void onItemMoved(int toPosition, int fromPosition)
    {

        // Example: tabIds ["0","1","2","3"] with fromPosition 3 and toPosition 1 removes "3" and
        // inserts it at 1, giving ["0","3","1","2"].
        tabIds.add(toPosition, tabIds.remove(fromPosition));
        StringBuilder stringBuilder = new StringBuilder();
        // Joins every id but the last with a colon, then appends the last one, so the example
        // above is saved as "0:3:1:2".
        for (int i = 0; i < tabIds.size() - 1; i++) {
            stringBuilder.append(tabIds.get(i)).append(":");
        }
        stringBuilder.append(tabIds.get(tabIds.size() - 1));
        Prefs.putString(getActivity(), "k97", stringBuilder.toString());


    }


    private void setupRecyclerView()
    {

        List<SearchOrderItem> recommendedOrderList = new ArrayList<>();
        // Builds one item per entry of AppConstants.TAB_ITEMS from the i-th stored id, so tabIds
        // must hold at least that many entries or get(i) throws.
        for (int i = 0; i < AppConstants.TAB_ITEMS.length; i++) {
            int tabId = Integer.parseInt(tabIds.get(i));
            // Each item gets the title for its tab id, its display slot i as position, and the
            // TAB_ITEMS entry for that id.
            recommendedOrderList.add(new SearchOrderItem(

                    AppUtils.getTabTitle(getActivity(), tabId),
                    i,
                    AppConstants.TAB_ITEMS[tabId]));

        }
        recyclerView = rootView.findViewById(R.id.fragment_rv);
        // A grid with a span count of 1 lays the rows out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener()
        {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent)
            {
                // Non-consuming touch detection.
                touchPoint.set(motionEvent.getX(), motionEvent.getY());
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent)
            {
                // On touch will not be called as onInterceptTouchEvent will always return false.
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b)
            {
            }
        });
        // The adapter gets this fragment as its OrderChangeListener, which is how startItemDrag
        // and onItemMoved are reached.
        reorderController = new TabReorderAdapter(recommendedOrderList, getActivity(), this);
        recyclerView.setAdapter(reorderController);
        // The DragHandler is built from the list and the adapter that was just set, then
        // initialised before it starts receiving drag events.
        dragListener = new DragHandler(recyclerView, reorderController);
        dragListener.init();
        recyclerView.setOnDragListener(dragListener);

    }


}
