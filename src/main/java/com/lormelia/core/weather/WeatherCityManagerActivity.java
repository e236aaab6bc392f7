/*
 * Lists the saved cities in a RecyclerView that supports drag reordering and, in edit mode,
 * deletion. The add button opens WeatherCityAddActivity for a result. A new order is saved when a
 * drag ends, and a deletion is saved at once. isDrag, isDelete and isAdd record whether anything
 * changed. onDestroy posts a single WeatherCityEvent on EventBus if any of them is set. The right
 * text button toggles edit mode, which switches each row between its icon and its delete button.
 */
package com.lormelia.core.weather;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeatherCityManagerActivity extends MBaseActivity {
    private XButton btn_add;
    private RecyclerView mRecyclerView;
    private ItemDragAdapter mAdapter;

    private HomeItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;
    private TextView mRightTxtButton;
    /**
     * These flags start false and are only ever set to true. onDestroy reads them.
     */
    private boolean isDrag = false;
    private boolean isDelete = false;
    private boolean isAdd = false;

    private List<CityInfo> list = new ArrayList<CityInfo>();

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_city_manager;
    }

    @Override
    protected void initView() {
        setStatusBar(getResources().getColor(R.color.weather_actionbar));
        showLeftIcon();
        setActionBarTitle("城市管理");

        btn_add = findViewById(R.id.btn_add);
        mRightTxtButton = findViewById(R.id.title_txv_right_text);
        btn_add.setOnClickListener(view -> Tools.openActivityForResult(WeatherCityManagerActivity.this,
                WeatherCityAddActivity.class, null, 0));

        // The label shows the next action: "编辑" while not editing and "完成" while editing.
        showRightButton("编辑", view -> {
            if (mAdapter.getEdit()) {
                mAdapter.setEdit(false);
                mRightTxtButton.setText("编辑");
            } else {
                mAdapter.setEdit(true);
                mRightTxtButton.setText("完成");
            }
        });

        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Several changes in one visit still produce one event, posted on the way out.
        if (isDrag || isDelete || isAdd) {
            changeCity();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries "info" reloads the list from storage. A cancelled add returns no
        // data and leaves the list as it is.
        if (data != null && data.hasExtra("info")) {
            getData();
        }
    }

    /**
     * Replaces the adapter's data with a fresh list from WeatherUtils and marks the cities as
     * changed.
     */
    private void getData() {
        list = WeatherUtils.getCityList();
        mAdapter.setNewData(list);
        isAdd = true;
    }

    /**
     * The ItemTouchHelper is built from the callback and attached before dragging is enabled on
     * the adapter. Swiping is configured for the START and END directions.
     */
    private void initData() {
        list = WeatherUtils.getCityList();
        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemDragAdapter(list);
        mItemDragAndSwipeCallback = new HomeItemDragAndSwipeCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        mAdapter.enableDragItem(mItemTouchHelper);
        mRecyclerView.setAdapter(mAdapter);
        initEvent();
    }

    private void initEvent() {
        mAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            // Saves the adapter's entire current order after every drag and marks the list as
            // changed.
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                WeatherUtils.updateCityList(mAdapter.getData());
                isDrag = true;
            }
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
        });
    }

    public class HomeItemDragAndSwipeCallback extends ItemDragAndSwipeCallback {

        public HomeItemDragAndSwipeCallback(BaseItemDraggableAdapter adapter) {
            super(adapter);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            if (source.getAdapterPosition() == 0
                    || source.getAdapterPosition() == -1
                    || target.getAdapterPosition() == 0
                    || target.getAdapterPosition() == -1) {
                return false;
            }
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return super.getMovementFlags(recyclerView, viewHolder);
        }

    }

    class ItemDragAdapter extends BaseItemDraggableAdapter<CityInfo, BaseViewHolder> {
        private boolean isEdit = false;

        public ItemDragAdapter(List data) {
            super(R.layout.weather_city_item, data);
        }

        public void setEdit(boolean isEdit) {
            this.isEdit = isEdit;
            notifyDataSetChanged();
        }

        public boolean getEdit() {
            return isEdit;
        }

        @Override
        protected void convert(BaseViewHolder helper, CityInfo item) {
            ImageView iv, iv_del;
            iv = helper.getView(R.id.iv);
            iv_del = helper.getView(R.id.iv_del);
            if (isEdit) {
                iv_del.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
            } else {
                iv_del.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            }
            if (item.district == null || item.district.equals("")) {
                helper.setText(R.id.tv_city, item.city);
            } else {
                helper.setText(R.id.tv_city, item.district);
            }

            WeatherInfo info = item.getWeatherInfo();
            if (info != null && info.realTime != null) {
                String weather = info.realTime.weather + "  " + info.realTime.tempCurrent + "°";
                helper.setText(R.id.tv_weather, weather);
            } else {
                helper.setText(R.id.tv_weather, "N/A");
            }
            // Delete taps act only in edit mode. Deletion is refused when no more than one row is
            // counted and refused for the located city. Otherwise the city is deleted from storage
            // and removed at the holder's current adapter position.
            iv_del.setOnClickListener(v -> {
                if (isEdit) {
                    if (getItemCount() > 1) {
                        if (!item.isLbs) {
                            WeatherUtils.deleteCity(item);
                            mAdapter.remove(helper.getAdapterPosition());
                            isDelete = true;
                        } else {
                            MToast.showShort(mContext, "定位城市不能删除");
                        }
                    } else {
                        MToast.showShort(mContext, "至少保留一个默认城市");
                    }
                }
            });

        }
    }

    /**
     * Posts a new, empty WeatherCityEvent on the default EventBus.
     */
    private void changeCity() {
        EventBus.getDefault().post(new WeatherEvent.WeatherCityEvent());
    }
}
