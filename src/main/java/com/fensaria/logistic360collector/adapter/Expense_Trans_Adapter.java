/*
 * Shows a list of ExpenseList records in a RecyclerView for ExpenseListFragment, one
 * expense_trans_item row per record. The constructor loads one Typeface from assets, and each bind
 * applies it to the four text views. Null or placeholder text fields become empty strings, the
 * amount is printed as text, and the expense date is regrouped from yyyyMMdd into dd/MM/yyyy. The
 * list is kept by reference, so the row count follows whatever the caller later stores in it.
 */
package com.fensaria.logistic360collector.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.fragment.ExpenseListFragment;
import com.fensaria.logistic360collector.model.ExpenseList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Expense_Trans_Adapter extends RecyclerView.Adapter<Expense_Trans_Adapter.MyViewHolder> {
    private ArrayList<ExpenseList> list;
    ExpenseListFragment prt;
    int columns = 0;
    String temp = "";
    String select_color = "";
    String select_size = "";
    int pcount = 1;

    Context c;
    Global app;
    Typeface typeface;

    /**
     * The application context is cast to Global, so the app must declare Global as its Application
     * class or this throws ClassCastException. The font file is read from assets once here rather
     * than on every bind.
     */
    public Expense_Trans_Adapter(ExpenseListFragment prt, Context c, ArrayList<ExpenseList> list, int column) {
        this.prt = prt;
        this.c = c;
        app = (Global)this.c.getApplicationContext();
        this.list = list;
        this.columns = column;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    /**
     * Looks up the row's text views once per inflated row so binding can reuse them for every
     * record the row later shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ehead,amount,edate;
        public TextView remark;

        public MyViewHolder(View view) {
            super(view);
            ehead = view.findViewById(R.id.expense_head);
            amount = view.findViewById(R.id.amount);
            edate = view.findViewById(R.id.expense_date);
            remark = view.findViewById(R.id.remark);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_trans_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ExpenseList data = list.get(position);
        holder.ehead.setTypeface(typeface);
        holder.amount.setTypeface(typeface);
        holder.edate.setTypeface(typeface);
        holder.remark.setTypeface(typeface);
        // empty SOAP values arrive as "anyType{}"
        String eh="",ed="",r="";
        // startsWith blanks any value that begins with the placeholder, not only an exact match.
        if (data.getExpenseHead()!=null && !data.getExpenseHead().startsWith("anyType{}")){
            eh=data.getExpenseHead();
        }

        if (data.getExpenseDate()!=null && !data.getExpenseDate().startsWith("anyType{}")){
            ed=data.getExpenseDate();
        }

        if (data.getRemark()!=null && !data.getRemark().startsWith("anyType{}")){
            r=data.getRemark();
        }

        holder.ehead.setText(eh);
        // Concatenating with an empty string turns the amount into a String whatever its type, so
        // setText receives text to display.
        holder.amount.setText(""+data.getAmount());
        holder.remark.setText(r);

        // Both formats are built on each bind and use the default locale and time zone.
        // SimpleDateFormat parses leniently by default, so an out-of-range part such as month 13
        // rolls into the next year instead of failing.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat df2 = new SimpleDateFormat("yyyyMMdd");
        // If ed is empty or not in yyyyMMdd form, parse throws, the exception is printed, and
        // edate is cleared.
        try {
            Date date = df2.parse(ed);
            holder.edate.setText(df.format(date));
        } catch (Exception e) {
            e.printStackTrace();
            holder.edate.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
