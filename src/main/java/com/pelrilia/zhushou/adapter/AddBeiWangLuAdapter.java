/*
 * Shows a list of customers in which each row takes a category, picked from four fixed labels in a
 * dialog, and a free-text note. Names and phones come from the bound `KeHuData`, falling back to a
 * second field when the first is empty. Rows are never recycled, and the adapter remembers the
 * last view bound at each position in a map. When a position is rebound onto a new view, the
 * category tag and note text are copied over from the old view, so the user's input survives the
 * rebind. Callers read the entered values back through `getAllViewHash`.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrilia.zhushou.databean.KeHuData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddBeiWangLuAdapter extends RecyclerView.Adapter<AddBeiWangLuAdapter.KeHuAdapterHolder> {
    private Context mContext;
    /**
     * 列表项集合
     */
    private List<KeHuData> mItems = new ArrayList<>();

    /**
     * Fixed category choices filled in the constructor; the picker's selected index is used
     * directly as an index into this list.
     */
    private ArrayList<String> beizhu_leibie_array = new ArrayList<>();
    /**
     * Maps each adapter position to the latest item view bound there. Item views are not recycled,
     * so a view only ever shows one position.
     */
    private  HashMap<Integer,View> all_view_hashmap = new HashMap<>();
    /**
     * Returns the live map, not a copy, so callers see every later bind; after `changeData` it
     * starts empty until rows are bound again.
     */
    public HashMap<Integer,View> getAllViewHash(){
        return all_view_hashmap;
    }

    public AddBeiWangLuAdapter(Context context, List<KeHuData> items) {
        this.mContext = context;
        this.mItems = items;
        beizhu_leibie_array.add("饲料");
        beizhu_leibie_array.add("动保");
        beizhu_leibie_array.add("疫苗");
        beizhu_leibie_array.add("其它");
    }

    @Override
    public KeHuAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 列表项View
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_beiwanglu_add, parent,false);
        KeHuAdapterHolder holder = new KeHuAdapterHolder(itemView);
        // Turning recycling off keeps each holder's category tag and typed note tied to the row
        // that produced them, which the position map relies on.
        holder.setIsRecyclable(false);

        return holder;
    }

    @Override
    public void onBindViewHolder(final KeHuAdapterHolder holder, final int position) {
        // 初始化数据源
        final KeHuData keHuData = mItems.get(position);


        holder.kehu_name_txt.setText(!TextUtils.isEmpty(keHuData.realname) ? keHuData.realname : keHuData.faren);

        // The bound customer is kept on the name view so code holding the item view can recover
        // which customer it shows.
        holder.kehu_name_txt.setTag(keHuData);
        holder.kehu_phone_txt.setText(!TextUtils.isEmpty(keHuData.mobile) ? keHuData.mobile : keHuData.dmobile);

        // If another view already showed this position, its chosen category and note are copied
        // onto the new holder before the text is set below.
        View oldView = all_view_hashmap.get(position);
        if (oldView != null && oldView != holder.itemView){
            holder.beizhu_leibie_txt.setTag(((TextView) oldView.findViewById(R.id.beizhu_leibie_txt)).getTag());
            holder.beizhu_txt.setText(((EditText) oldView.findViewById(R.id.beizhu_txt)).getText().toString());
        }


        // The tag is the source of truth for the chosen category; a row with no tag shows empty
        // text rather than whatever the layout held.
        if (holder.beizhu_leibie_txt.getTag() != null){
            String select = (String) holder.beizhu_leibie_txt.getTag();
            holder.beizhu_leibie_txt.setText(select);
        }
        else{
            holder.beizhu_leibie_txt.setText("");
        }
        holder.leibie_xiala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showXinXiDialog(mContext,holder.beizhu_leibie_txt);
            }
        });

        // Keeps the latest view bound for each position.
        all_view_hashmap.put(position,holder.itemView);
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * The map is cleared first because its positions refer to the old list and would otherwise
     * copy stale input into the new rows.
     */
    public void changeData(List<KeHuData> items){
        all_view_hashmap.clear();
        this.mItems = items;
        notifyDataSetChanged();
    }


    class KeHuAdapterHolder extends RecyclerView.ViewHolder {
        public KeHuAdapterHolder(View itemView) {
            super(itemView);
            beizhu_leibie_txt = (TextView) itemView.findViewById(R.id.beizhu_leibie_txt);
            kehu_name_txt = (TextView) itemView.findViewById(R.id.kehu_name_txt);
            kehu_phone_txt = (TextView) itemView.findViewById(R.id.kehu_phone_txt);
            leibie_xiala = (ImageView) itemView.findViewById(R.id.leibie_xiala);
            beizhu_txt = (EditText) itemView.findViewById(R.id.beizhu_txt);
        }
        TextView beizhu_leibie_txt;
        TextView kehu_name_txt;
        TextView kehu_phone_txt;
        ImageView leibie_xiala;
        EditText beizhu_txt;
    }

    /**
     * Shows the picker over the category list; a pick writes the label both as visible text and as
     * the tag that `onBindViewHolder` and readers of the view map use.
     */
    private void showXinXiDialog(Context context,final TextView textView) {
        ContentPicker.Callback contentPickerCallback = new ContentPicker.Callback() {

            @Override
            public void onPickerSelected(int position) {
                textView.setText(beizhu_leibie_array.get(position));
                textView.setTag(beizhu_leibie_array.get(position));
            }
        };
        ContentPicker picker = new ContentPicker(context, contentPickerCallback, beizhu_leibie_array);
        picker.setCancelable(true);
        picker.show();
    }
}
