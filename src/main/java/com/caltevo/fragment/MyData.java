/*
 * Holds one row's group label, display text and a Payrecord. getData builds twenty rows, ten in
 * each of two groups, each with a new Payrecord.
 */
package com.caltevo.fragment;

import com.caltevo.beans.Payrecord;

import java.util.ArrayList;

class MyData {
	
	public String firstLetter;
	public String data;
	public String s;
	public Payrecord pc;

	@Override
	public String toString() {
		// Includes only firstLetter and data, leaving out s and pc.
		return "MyData [firstLetter=" + firstLetter + ", data=" + data + "]";
	}

	public static ArrayList<MyData> getData() {
		ArrayList<MyData> datas = new ArrayList<MyData>();
		for (int i = 0; i < 10; i++) {
			MyData data = new MyData();
			data.firstLetter = "已支付记录";
			data.data = "已支付记录" + i;
			Payrecord mypc=new Payrecord();
			data.pc=mypc;
			datas.add(data);
		}
		for (int i = 0; i < 10; i++) {
			MyData data = new MyData();
			data.firstLetter = "待支付记录";
			data.data = "待已支付记录" + i;
			Payrecord mypc=new Payrecord();
			data.pc=mypc;
			datas.add(data);

		}
		return datas;
	}
	
	
}
