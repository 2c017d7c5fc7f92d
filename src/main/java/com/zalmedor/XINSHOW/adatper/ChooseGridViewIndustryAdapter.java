/*
 * Drives a grid of industry buttons from which the user picks at most three. Picks live in a
 * three-slot array of row positions, with -1 marking a free slot, plus a counter meant to equal
 * the number of filled slots. A tap fills the first free slot, bumps the counter, hands the array
 * to the hosting DiscoverySupplyDemandSelectIndustryActivity and redraws. Binding then paints
 * chosen buttons orange and makes them unclickable. The activity can push back an edited array
 * through setSelectIndustry, which recounts the picks and redraws.
 */
package com.zalmedor.XINSHOW.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.DiscoverySupplyDemandSelectIndustryActivity;
import com.zalmedor.XINSHOW.model.DiscoverySupplyDemandIndustryModel;

import java.util.List;

public class ChooseGridViewIndustryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Each slot holds a row position or -1 for empty; the array length of three is what caps the
     * selection.
     */
    private int[] mPressedPosition={-1,-1,-1};
    private List<DiscoverySupplyDemandIndustryModel> mValueList=null;
    /**
     * Count of slots that are not -1, updated by the click handler and rebuilt by
     * setSelectIndustry.
     */
    private int selectIndustryNum=0;
    public ChooseGridViewIndustryAdapter(Context context,List<DiscoverySupplyDemandIndustryModel> ValueList) {
        this.mContext = context;
        this.mValueList=ValueList;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mValueList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=createView(position);
        }
        bindView(convertView,position);
        return convertView;
    }

    private  View createView(int position){
        Holder holder=new Holder();
        LinearLayout v= (LinearLayout) mInflater.inflate(R.layout.choose_gridview_item,null);
        holder.v=v;
        holder.btn=(Button)holder.v.findViewById(R.id.choose_gridview_item_text);
        holder.imgview=holder.v.findViewById(R.id.line);
        v.setTag(holder);
        return v;
    }

    private void bindView(View v, int position){
        Holder holder=(Holder)v.getTag();
        holder.btn.setText(mValueList.get(position).getIndustryName());
        // The tag is "position-industryId", for example "4-17"; the click handler splits on the
        // dash and parses "4" back into the row position.
        holder.btn.setTag(position+"-"+mValueList.get(position).getIndustryId());
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectIndustryNum<3){
                    for(int i=0;i<mPressedPosition.length;i++){
                        if(mPressedPosition[i]==-1){
                            mPressedPosition[i]=Integer
                                    .parseInt(v.getTag().toString().split("\\-")[0]);
                            selectIndustryNum++;
                            ((DiscoverySupplyDemandSelectIndustryActivity)mContext).updateSelectIndustry(-1,mPressedPosition);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }else{
                    Toast.makeText(mContext, "只能选三个行业", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The default blue is set first because a recycled button may still carry the orange of an
        // earlier row.
        holder.btn.setTextColor(mContext.getResources().getColor(R.color.holo_blue_bright));
        for(int i=0;i<mPressedPosition.length;i++){
            if(mPressedPosition[i]==position){
                holder.btn.setTextColor(mContext.getResources().getColor(R.color.holo_orange_light));
                holder.btn.setClickable(false);
            }
        }
        // y is the size of the last row when rows hold three items, and the line view is hidden in
        // that row. With 7 items y is 1: position 6 gives 6+1+1=8>7 (hidden), position 5 gives 7,
        // not above 7 (shown).
        int y=mValueList.size()%3;
        if (y==0) y=3;
        if (( position+y+1)>mValueList.size()){
            holder.imgview.setVisibility(View.GONE);
        }else{
            holder.imgview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the adapter's own array, so changes the caller makes to it change the selection
     * here.
     */
    public int[] getSelectIndustry(){
        return mPressedPosition;
    }

    /**
     * Stores the caller's array itself rather than a copy, then counts its non -1 slots to reset
     * the counter.
     */
    public void setSelectIndustry(int[] updateindex){
        mPressedPosition=updateindex;
        selectIndustryNum=0;
        for(int i=0;i<mPressedPosition.length;i++){
            if(mPressedPosition[i]!=-1){
                selectIndustryNum++;
            }
        }
        notifyDataSetChanged();
    }

    private class Holder{
        View v=null;
        Button btn=null;
        View imgview=null;
    }
}
