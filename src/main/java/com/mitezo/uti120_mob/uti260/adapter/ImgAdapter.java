/*
 * Binds ImgBean entries into rows inflated from item_img_260, each showing the bean's icon and
 * title. The row at choosePos is set selected and painted blue; every other row is black75. Taps
 * report the row's adapter position at the moment of the tap, so the caller maps it back to its
 * own list.
 */
package com.mitezo.uti120_mob.uti260.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.bean.ImgBean;

import java.util.List;

/**
 * Icon-and-title row of a popup menu; the chosen entry is highlighted (choosePos -1: none). A tap
 * reports the position to the listener.
 */
public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.ViewHolder> {

    public interface OnItemOnclickListenter {
        void onClick(int pos);
    }

    private final Context context;
    private final List<ImgBean> list;
    private final OnItemOnclickListenter listenter;
    /**
     * Any value outside the list, such as -1, matches no row, so every row is drawn black75.
     */
    private int choosePos;

    public ImgAdapter(Context context, List<ImgBean> list, OnItemOnclickListenter listenter, int choosePos) {
        this.context = context;
        this.list = list;
        this.listenter = listenter;
        this.choosePos = choosePos;
    }

    /**
     * Only stores the value. Rows already bound keep their colours until the caller notifies the
     * adapter of a change.
     */
    public void setChoosePos(int choosePos) {
        this.choosePos = choosePos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_img_260, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImgBean bean = list.get(position);
        holder.ivIcon.setImageResource(bean.getIconRes());
        holder.tvTitle.setText(bean.getTitleName());
        boolean chosen = position == choosePos;
        // Both the selected state and the colour are set on every bind, because a recycled row
        // still carries its last item's state.
        holder.itemView.setSelected(chosen);
        holder.itemView.setBackgroundColor(context.getResources().getColor(chosen ? R.color.blue : R.color.black75));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, because moves
            // shift positions without a rebind. NO_POSITION (row being removed) and a null
            // listener are ignored.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listenter != null) {
                listenter.onClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never touches it.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the icon and title views once per inflated row, so binding does not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon_img_item);
            tvTitle = itemView.findViewById(R.id.tv_title_img_item);
        }
    }
}
