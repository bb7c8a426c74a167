/*
 * Binds a list of TeacherBook rows to a list view and turns taps into callbacks. Each row shows a
 * title, description, price and cover image. For unbought books, its button and cover call goPay;
 * for bought books, they call goDeatil, through a listener set by the activity. The list belongs
 * to the activity, so rows change when the activity edits it and calls notifyDataSetChanged.
 */
package com.quaritor.teacher.activity.teacherBook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.TeacherBook;
import com.quaritor.core.common.util.image.ImageUtils;

import java.util.List;

/**
 * 显示教案信息
 */
public class teacherBookAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * The activity's own list object. The adapter only reads it and never copies or edits it.
     */
    private List<TeacherBook> list;
    /**
     * Null until setListener is called. The null checks below ignore taps made before then.
     */
    private teacherBookListener listener;

    public teacherBookAdapter(Context ctx, List<TeacherBook> list) {
        this.ctx = ctx;
        this.list = list;
    }

    public void setListener(teacherBookListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TeacherBook getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder ;
        // Child views are looked up once per inflated row. Recycled views reuse the holder kept in
        // their tag.
        if (view == null){
            view = LayoutInflater.from(ctx).inflate(R.layout.teacher_book_item,null,false);
            holder = new ViewHolder();
            holder.book_money = (TextView) view.findViewById(R.id.book_money);
            holder.book_title = (TextView) view.findViewById(R.id.book_title);
            holder.pic_image = (ImageView) view.findViewById(R.id.pic_image);
            holder.book_des = (TextView) view.findViewById(R.id.book_des);
            holder.btn_buy = (Button) view.findViewById(R.id.btn_buy);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        final TeacherBook teacherBook = getItem(position);
        // Listeners are rebound on every bind because a recycled view still holds the previous
        // row's book. isbuy 0 shows 购买 and routes both button and image to goPay. isbuy 1 shows 查看
        // and routes them to goDeatil.
        if (teacherBook.isbuy == 0){
            holder.btn_buy.setText("购买");
            holder.btn_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!= null){
                        listener.goPay(teacherBook);
                    }
                }
            });
            holder.pic_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!= null){
                        listener.goPay(teacherBook);
                    }
                }
            });
        }else if (teacherBook.isbuy == 1){
            holder.btn_buy.setText("查看");
            holder.btn_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.goDeatil(teacherBook);
                    }
                }
            });
            holder.pic_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.goDeatil(teacherBook);
                    }
                }
            });
        }

        holder.book_title.setText(teacherBook.name);
        holder.book_des.setText(teacherBook.des);

        // The price is compared as text. "0.00" shows as 免费, and any other string, such as
        // "12.50", shows as ￥12.50.
        if (teacherBook.money.equals("0.00")){
            holder.book_money.setText("免费");
        }else {
            holder.book_money.setText("￥"+teacherBook.money);
        }

        holder.btn_buy.setTag(teacherBook);

        // Loads the cover from the book's image value, passing teacherbookimg as the default
        // drawable.
        ImageUtils.showCourseLogo(ctx,teacherBook.image,holder.pic_image, R.drawable.teacherbookimg);

        return view;
    }

    /**
     * Row tap callbacks: goPay for unbought books, goDeatil for bought ones.
     */
    public interface teacherBookListener{
        void goPay(TeacherBook book);
        void goDeatil(TeacherBook book);
    }

    class ViewHolder{
        TextView book_title;
        TextView book_des;
        TextView book_money;
        ImageView pic_image;
        Button btn_buy;
    }
}
