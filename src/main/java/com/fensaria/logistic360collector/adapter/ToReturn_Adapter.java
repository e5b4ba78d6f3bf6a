/*
 * A list adapter that shows read-only return records, each with sender and receiver details,
 * status, reason, who acted, and the request and action dates. Rows have no buttons, so binding is
 * the whole job: filter each text field, join the related values into display lines and format the
 * two dates.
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
import com.fensaria.logistic360collector.fragment.ToReturnFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The list is held by reference, so the row count follows the caller's list.
 */
public class ToReturn_Adapter extends RecyclerView.Adapter<ToReturn_Adapter.MyViewHolder> {
	private ArrayList<PickupInfo> list;
	Global app;
	Context c;
	int columns = 0;
	String temp = "", select_color = "", select_size = "";
	int pcount = 1;
	ToReturnFragment store;


	public ToReturn_Adapter(ToReturnFragment s, Context c, ArrayList<PickupInfo> list, int columns) {
		store = s;
		this.c = c;
		// The cast requires the application object to be a Global; any other application class
		// throws ClassCastException here.
		app = (Global) c.getApplicationContext();
		this.list = list;
		this.columns = columns;
		// This assigns the typeface field declared at the bottom of the class; it is loaded once
		// and reapplied on every bind.
		typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
	}

	/**
	 * Caches the row's text views once per inflated view; no listeners are set, so the rows are
	 * display-only.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView sender,township,addr,receiver,rtownship,raddr,status,reason,desc,atime,rdate,aby;
		public MyViewHolder(View view) {
			super(view);
			sender = (TextView) view.findViewById(R.id.sender);
			township=(TextView)view.findViewById(R.id.sender_township);
			addr=(TextView)view.findViewById(R.id.sender_addr);
			receiver=(TextView)view.findViewById(R.id.receiver);
			rtownship=(TextView)view.findViewById(R.id.receiver_township);
			raddr=(TextView)view.findViewById(R.id.receiver_addr);
			desc = (TextView) view.findViewById(R.id.desc);
			status=(TextView)view.findViewById(R.id.status);
			reason=(TextView)view.findViewById(R.id.reason);
			atime=(TextView)view.findViewById(R.id.action_time);
			rdate=(TextView)view.findViewById(R.id.request_date);
			aby=(TextView)view.findViewById(R.id.action_by);
		}
	}


	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.return_item, parent, false);
		return new MyViewHolder(v);
	}


	@Override
	public void onBindViewHolder(final MyViewHolder h, final int position) {
		PickupInfo pickupInfo = list.get(position);
		h.sender.setTypeface(typeface);
		h.township.setTypeface(typeface);
		h.addr.setTypeface(typeface);
		h.receiver.setTypeface(typeface);
		h.rtownship.setTypeface(typeface);
		h.raddr.setTypeface(typeface);
		h.desc.setTypeface(typeface);
		h.status.setTypeface(typeface);
		h.reason.setTypeface(typeface);
		h.rdate.setTypeface(typeface);
		h.atime.setTypeface(typeface);
		h.aby.setTypeface(typeface);

		// Null values and values starting with "anyType{}" become "", the same rule as in the
		// pickup list.
		String sender = pickupInfo.getSender() != null && !pickupInfo.getSender().startsWith("anyType{}") ? pickupInfo.getSender() : "";
		String sender_phone = pickupInfo.getSenderPhone() != null && !pickupInfo.getSenderPhone().startsWith("anyType{}") ? pickupInfo.getSenderPhone() : "";
		String sender_township = pickupInfo.getTownshipName() != null && !pickupInfo.getTownshipName().startsWith("anyType{}") ? pickupInfo.getTownshipName() : "";
		String sender_div = pickupInfo.getDivisionName() != null && !pickupInfo.getDivisionName().startsWith("anyType{}") ? pickupInfo.getDivisionName() : "";
		String sender_addr = pickupInfo.getSenderAddress() != null && !pickupInfo.getSenderAddress().startsWith("anyType{}") ? pickupInfo.getSenderAddress() : "";
		String receiver = pickupInfo.getReceiver() != null && !pickupInfo.getReceiver().startsWith("anyType{}") ? pickupInfo.getReceiver() : "";
		String receiver_phone = pickupInfo.getReceiverPhone() != null && !pickupInfo.getReceiverPhone().startsWith("anyType{}") ? pickupInfo.getReceiverPhone() : "";
		String receiver_township = pickupInfo.getReceiverTownship() != null && !pickupInfo.getReceiverTownship().startsWith("anyType{}") ? pickupInfo.getReceiverTownship() : "";
		String receiver_div = pickupInfo.getReceiverDivision() != null && !pickupInfo.getReceiverDivision().startsWith("anyType{}") ? pickupInfo.getReceiverDivision() : "";
		String receiver_addr = pickupInfo.getReceiverAddress() != null && !pickupInfo.getReceiverAddress().startsWith("anyType{}") ? pickupInfo.getReceiverAddress() : "";
		String desc = pickupInfo.getDescription() != null && !pickupInfo.getDescription().startsWith("anyType{}") ? pickupInfo.getDescription() : "";
		String status=pickupInfo.getStatusType()!=null && !pickupInfo.getStatusType().startsWith("anyType{}") ? pickupInfo.getStatusType() : "";
		String reason=pickupInfo.getReasonType()!=null && !pickupInfo.getReasonType().startsWith("anyType{}")? pickupInfo.getReasonType() : "";
		String action_by=pickupInfo.getLoginName()!=null && !pickupInfo.getLoginName().startsWith("anyType{}")? pickupInfo.getLoginName() : "";

		// The phone is appended in parentheses with a trailing space, for example "Ma Hla(0912345)
		// "; an empty phone still leaves "() ".
		h.sender.setText(sender + "(" + sender_phone + ") ");
		h.addr.setText(sender_addr);
		// The township and division are joined with a hyphen, so two empty values display as "-".
		h.township.setText(sender_township + "-" + sender_div);
		h.receiver.setText(receiver + "(" + receiver_phone + ") ");
		h.raddr.setText(receiver_addr);
		h.rtownship.setText(receiver_township + "-" + receiver_div);
		h.status.setText(status);
		h.desc.setText(desc);
		h.reason.setText(reason);
		h.aby.setText(action_by);
		// The action time uses month-first order with a 12-hour clock and seconds, while the
		// request date uses day-first order with no time. Both follow the default locale and time
		// zone.
		SimpleDateFormat sf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
		String atime = sf.format(pickupInfo.getUpdatedDate());
		String rdate=f.format(pickupInfo.getCreatedDate());
		h.atime.setText(atime);
		h.rdate.setText(rdate);

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Set in the constructor and read by onBindViewHolder; it is declared after the methods, which
	 * Java allows for fields.
	 */
	Typeface typeface;
}
