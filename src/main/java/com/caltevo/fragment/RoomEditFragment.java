/*
 * Lets the user change which room is bound to their account, starting from the BRoomBean that the
 * host activity's intent supplies. The community, building, unit and room labels are prefilled
 * from that bean, and the district label is filled when getRoomDetail replies. Tapping a label
 * fetches that level's options over HTTP and shows them on a wheel picker inside the gunlun
 * overlay. Each label's view tag holds the bean for its current choice, or null; a level's picker
 * stays closed until the level above has a tag, and confirming a choice clears every level below
 * it. Binding and setting the default room each send a request and then call the paged getXiaoqus,
 * which caches the bound-room list in shared preferences and then either leaves the screen or
 * picks a default room.
 */
package com.caltevo.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.DanyuanBean;
import com.caltevo.beans.LouhaoBean;
import com.caltevo.beans.QuBean;
import com.caltevo.beans.RoomBean;
import com.caltevo.beans.XiaoquBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomEditFragment extends Fragment implements OnClickListener
{
	/**
	 * Overlay that holds at most one picker at a time; showqu and showlh_dyh empty it and add
	 * their own layout, and tapping the overlay hides it the same way the cancel button does.
	 */
	private RelativeLayout gunlun;

	/**
	 * The view tag of each label holds the bean for the current choice, or null when the label
	 * shows its placeholder; click handlers and the save buttons read these tags instead of the
	 * text.
	 */
	private TextView louhao, xiaoqu, qu, danyuanhao, fangjianhao;
	/**
	 * bangding rebinds to the picked room, and sheweimoren makes the edited room the default.
	 */
	private Button bangding, sheweimoren;
	/**
	 * OK and cancel buttons of the picker currently in the overlay; they are looked up again each
	 * time a picker is built.
	 */
	private Button no, ok;

	/**
	 * Refilled by getQus; position i matches wheel item i in the district picker, so the OK
	 * handler maps the wheel position to a bean with get(index).
	 */
	private List<QuBean> qubeans = null;

	/**
	 * Refilled by getXiaoqus(Context, String) and indexed in step with the community wheel items.
	 */
	private List<XiaoquBean> xiaoqubeans = null;

	/**
	 * Refilled by getFangjians; its beans carry the owner name that the save buttons check before
	 * binding.
	 */
	private List<RoomBean> roombeans = null;

	/**
	 * Refilled by getLh_Dyh; each bean also gets the list of its units, which the OK handler of
	 * the two-wheel picker reads by index.
	 */
	private List<LouhaoBean> louhaobeans = null;

	/**
	 * Flat list of every unit returned with the buildings, before they are grouped under their
	 * building.
	 */
	private List<DanyuanBean> danyuanbeans = null;

	/**
	 * Root view of the fragment; findView looks up every widget through it, so it has to be set
	 * first.
	 */
	private View view = null;
	private ListView listView = null;
	/**
	 * The single-wheel and two-wheel picker layouts most recently added to gunlun.
	 */
	private View oneView = null;
	private View twoView = null;

	/**
	 * True while the building wheel is being dragged, so the unit wheel is rebuilt once when the
	 * drag ends and not on every intermediate change.
	 */
	private boolean scrolling = false;

	/**
	 * Label text saved just before the single-wheel picker opens; showqu selects the wheel entry
	 * whose text matches it.
	 */
	private String mychoose = "";
	/**
	 * Building and unit texts saved before the two-wheel picker opens, so both wheels can start on
	 * the current choice.
	 */
	private String dychoose = "";
	private String lhchoose = "";

	/**
	 * Top-bar button that is relabelled and shown here; its click saves the binding the same way
	 * as bangding.
	 */
	Button xiugai;

	/**
	 * The room being edited. Its roomId feeds getRoomDetail and SetDefaultRoom, and its
	 * roomLoginId is sent with the rebind request.
	 */
	BRoomBean bb;

	/**
	 * Inflates the layout without a parent; the widgets are looked up later, in onActivityCreated,
	 * through getView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		return LayoutInflater.from(getActivity()).inflate(
				R.layout.roomedit, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs once the host activity exists, which both getActivity().getIntent() and the layout
	 * lookups need.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		view = getView();

		// Read before findView because findView dereferences bb unconditionally to prefill the
		// labels.
		bb = (BRoomBean) getActivity().getIntent().getSerializableExtra(
				"BRoomBean");

		findView();

		setListener();

	}

	private void setListener()
	{

	}

	/**
	 * Looks up every widget, attaches the click handlers, prefills the community, building, unit
	 * and room labels from bb, and then asks the server for the district.
	 */
	private void findView()
	{
		ImageButton back = (ImageButton) view.findViewById(R.id.topback);

		xiugai = (Button) view.findViewById(R.id.toprightbutton);
		xiugai.setText("保存");
		xiugai.setVisibility(View.VISIBLE);
		xiugai.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A room has to be chosen; choosing a new district, community, building or unit
				// sets this tag to null, so the user must pick a room again before saving.
				if (fangjianhao.getTag() == null)
					Toast.makeText(getActivity(), "请选择要绑定的房间号！",
							Toast.LENGTH_SHORT).show();
				else
				{
					final RoomBean rb = (RoomBean) fangjianhao.getTag();

					// A null owner name, an empty one, or the literal text "null" counts as no
					// owner and binds at once; any other name asks for confirmation first. For
					// example, an owner name of "null" goes straight to getBangding.
					if (rb.getOwnerName() != null
							&& !rb.getOwnerName().equals("")
							&& !rb.getOwnerName().equals("null"))
					{
						// Not cancelable, so the dialog closes only through its two buttons; only
						// the positive button sends the bind request.
						final AlertDialog.Builder dialog = new AlertDialog.Builder(
								getActivity());
						dialog.setMessage(
								"此房间房主是" + rb.getOwnerName() + ",确认要绑定么？")
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int id)
											{
												getBangding(getActivity(),
														rb.getRoomId());
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int id)
											{
												dialog.cancel();
											}
										}).show();

					}
					else
					{
						getBangding(getActivity(), rb.getRoomId());
					}

				}
			}
		});
		// Closes the activity when this fragment is the only thing on the back stack, otherwise
		// returns to the previous fragment.
		back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (getFragmentManager().getBackStackEntryCount() == 0)
				{
					getActivity().finish();
				}
				else
				{
					getFragmentManager().popBackStack();
				}
			}
		});

		TextView title = (TextView) view.findViewById(R.id.toptitle);
		title.setText("小区详情");

		qu = (TextView) view.findViewById(R.id.qu);
		xiaoqu = (TextView) view.findViewById(R.id.xiaoqu);
		fangjianhao = (TextView) view.findViewById(R.id.fangjianhao);

		// Tapping the overlay outside the picker hides it with the slide-out animation and keeps
		// the current choices.
		gunlun = (RelativeLayout) view.findViewById(R.id.gunlun);
		gunlun.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				gunlun.setVisibility(View.GONE);
				gunlun.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.animator.go_out_left));
			}
		});

		louhao = (TextView) view.findViewById(R.id.louhao);
		danyuanhao = (TextView) view.findViewById(R.id.danyuanhao);

		// The building and unit labels open the same combined picker; the current texts are saved
		// first so that showlh_dyh can preselect them.
		louhao.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (xiaoqu.getTag() == null)
				{
					Toast.makeText(getActivity(), "请先选择小区", Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					lhchoose = louhao.getText().toString();
					dychoose = danyuanhao.getText().toString();
					XiaoquBean xb = (XiaoquBean) xiaoqu.getTag();
					// The community's companyId is the key for the building and unit request.
					getLh_Dyh(getActivity(), xb.getCompanyId());
				}

			}
		});

		danyuanhao.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (xiaoqu.getTag() == null)
				{
					Toast.makeText(getActivity(), "请先选择小区", Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					lhchoose = louhao.getText().toString();
					dychoose = danyuanhao.getText().toString();
					XiaoquBean xb = (XiaoquBean) xiaoqu.getTag();
					getLh_Dyh(getActivity(), xb.getCompanyId());
				}

			}
		});

		// The district picker has no precondition because it is the top level.
		qu.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mychoose = qu.getText().toString();
				getQus(getActivity());
			}
		});
		qu.setVisibility(View.VISIBLE);
		xiaoqu.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Needs the district tag. Nothing in findView sets that tag; it comes from the
				// getRoomDetail reply or from the district picker, so a tap before either of these
				// only shows the toast.
				if (qu.getTag() == null)
				{
					Toast.makeText(getActivity(), "请先选择区", Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					mychoose = xiaoqu.getText().toString();
					QuBean qb = (QuBean) qu.getTag();
					getXiaoqus(getActivity(), qb.getAreaCode());
				}

			}
		});
		// Needs a unit tag, whose unitId is the key for the room request; the prefilled unit bean
		// carries bb's unitId, so the room list can open straight away.
		fangjianhao.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (danyuanhao.getTag() == null)
				{
					Toast.makeText(getActivity(), "请先选择楼号单元号",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					mychoose = fangjianhao.getText().toString();
					DanyuanBean db = (DanyuanBean) danyuanhao.getTag();
					getFangjians(getActivity(), db.getUnitId());
				}

			}
		});

		bangding = (Button) view.findViewById(R.id.bangding);
		sheweimoren = (Button) view.findViewById(R.id.sheweimoren);

		// Uses the roomId of bb, the room this screen was opened for, not the room picked on the
		// wheel.
		sheweimoren.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SetDefaultRoom(bb.getRoomId());
			}
		});

		// Follows the same owner check and confirmation as the top-bar save button.
		bangding.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (fangjianhao.getTag() == null)
					Toast.makeText(getActivity(), "请选择要绑定的房间号！",
							Toast.LENGTH_SHORT).show();
				else
				{
					final RoomBean rb = (RoomBean) fangjianhao.getTag();

					if (rb.getOwnerName() != null
							&& !rb.getOwnerName().equals("")
							&& !rb.getOwnerName().equals("null"))
					{
						final AlertDialog.Builder dialog = new AlertDialog.Builder(
								getActivity());
						dialog.setMessage(
								"此房间房主是" + rb.getOwnerName() + ",确认要绑定么？")
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int id)
											{
												getBangding(getActivity(),
														rb.getRoomId());
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int id)
											{
												dialog.cancel();
											}
										}).show();

					}
					else
					{
						getBangding(getActivity(), rb.getRoomId());
					}

				}
			}
		});

		// Each prefilled bean gets only a name and an id, which is all the handlers read:
		// companyId for buildings, unitId for rooms and roomId for saving.
		XiaoquBean xb = new XiaoquBean();
		xb.setUnitName(bb.getCommunityName());
		xb.setCompanyId(bb.getCompanyId());
		xiaoqu.setText(bb.getCommunityName());
		xiaoqu.setTag(xb);

		LouhaoBean lb = new LouhaoBean();
		lb.setUnitName(bb.getBuildingName());
		lb.setBuildingId(bb.getBuildingId());
		louhao.setText(bb.getBuildingName());
		louhao.setTag(lb);

		DanyuanBean db = new DanyuanBean();
		db.setUnitName(bb.getUnitName());
		db.setUnitId(bb.getUnitId());
		danyuanhao.setText(bb.getUnitName());
		danyuanhao.setTag(db);

		RoomBean rb = new RoomBean();
		rb.setUnitName(bb.getRoomName());
		rb.setRoomId(bb.getRoomId());
		fangjianhao.setText(bb.getRoomName());
		fangjianhao.setTag(rb);

		// bb carries no district, so the district is fetched; until the reply arrives the district
		// label keeps its layout text and has no tag.
		getRoomDetail(bb.getRoomId());

	}

	/**
	 * louh[i] is the name of building i and dyh[i] holds the unit names of that building; both
	 * line up with louhaobeans, which the OK handler depends on.
	 */
	private void showlh_dyh(final String[] louh, final String[][] dyh)
	{
		gunlun.setVisibility(View.VISIBLE);

		// Emptying the overlay first keeps only the new picker in it, however many times pickers
		// are opened.
		gunlun.removeAllViews();
		twoView = LayoutInflater.from(getActivity()).inflate(
				R.layout.choose_two, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		twoView.setLayoutParams(lp);
		gunlun.addView(twoView);

		gunlun.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.animator.go_in_right));

		final WheelView country = (WheelView) twoView
				.findViewById(R.id.wheelView1);
		country.setVisibleItems(5);
		country.setViewAdapter(new MyAdapter(getActivity(), louh));

		final WheelView city = (WheelView) twoView
				.findViewById(R.id.wheelView2);
		city.setVisibleItems(5);
		// Wheel changes made while scrolling are ignored, and the scroll listener rebuilds the
		// unit wheel when the drag finishes; each rebuild selects the first unit.
		country.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				if (!scrolling)
				{
					updateCities(city, dyh, newValue);
				}
			}
		});

		country.addScrollingListener(new OnWheelScrollListener()
		{
			public void onScrollingStarted(WheelView wheel)
			{
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel)
			{
				scrolling = false;
				updateCities(city, dyh, country.getCurrentItem());
			}
		});
		// Starts on item 0; each building whose name equals lhchoose then becomes the current
		// item, so the last match wins. The unit wheel is then rebuilt for that building, and the
		// unit equal to dychoose is selected. For example, with louh = {"A","B"} and lhchoose "B",
		// item 1 is chosen and the units come from dyh[1].
		if (louh.length > 0)
		{
			country.setCurrentItem(0);
			for (int i = 0; i < louh.length; i++)
			{
				if (louh[i].equals(lhchoose))
				{
					country.setCurrentItem(i);
				}
			}
			updateCities(city, dyh, country.getCurrentItem());
			if (dyh.length > 0)
			{
				// getLh_Dyh fills one dyh row for each building, so the current building index is
				// always a valid row here.
				String[] mydy = dyh[country.getCurrentItem()];
				for (int i = 0; i < mydy.length; i++)
				{
					if (mydy[i].equals(dychoose))
					{
						setCities(city, dyh, country.getCurrentItem(), i);
					}
				}
			}
		}

		ok = (Button) twoView.findViewById(R.id.okBtn);
		no = (Button) twoView.findViewById(R.id.cancelBtn);
		no.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				gunlun.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
			}
		});

		// Writes the chosen building and its bean, then the unit at the same position in that
		// building's unit list; a building with no units resets the unit label. The room is always
		// cleared because it belonged to the previous unit.
		ok.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				gunlun.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);

				if (louh.length > 0)
				{
					louhao.setText(louh[country.getCurrentItem()]);
					louhao.setTag(louhaobeans.get(country.getCurrentItem()));
					if (dyh.length > 0 && dyh[country.getCurrentItem()].length > 0)
					{
						danyuanhao.setText(dyh[country.getCurrentItem()]
								[city.getCurrentItem()]);
						danyuanhao.setTag(louhaobeans
								.get(country.getCurrentItem()).getDylist()
								.get(city.getCurrentItem()));
					}
					else
					{
						danyuanhao.setText("单元号");
						danyuanhao.setTag(null);
					}
					fangjianhao.setText("房间号");
					fangjianhao.setTag(null);
				}
				setFontColor();
			}
		});
	}

	/**
	 * One single-wheel picker used for districts, communities and rooms; flag ("qu", "xiaoqu" or
	 * "room") chooses which label and which bean list receive the confirmed item.
	 */
	private void showqu(final String[] qus, final String flag)
	{
		gunlun.setVisibility(View.VISIBLE);

		gunlun.removeAllViews();
		oneView = LayoutInflater.from(getActivity()).inflate(
				R.layout.choose_one, null);
		RelativeLayout.LayoutParams
			lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		oneView.setLayoutParams(lp);
		gunlun.addView(oneView);

		gunlun.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.animator.go_in_right));

		final WheelView quwl = (WheelView) oneView.findViewById(R.id.wheelView1);
		quwl.setVisibleItems(5);
		quwl.setViewAdapter(new MyAdapter(getActivity(), qus));
		// Selects the entry whose text equals mychoose, the last match if there are several; with
		// no match the first entry stays selected.
		if (qus.length > 0)
		{
			quwl.setCurrentItem(0);
			for (int i = 0; i < qus.length; i++)
			{
				if (qus[i].equals(mychoose))
				{
					quwl.setCurrentItem(i);
				}
			}
		}
		else
			quwl.setCurrentItem(0);

		ok = (Button) oneView.findViewById(R.id.okBtn);
		no = (Button) oneView.findViewById(R.id.cancelBtn);
		no.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				gunlun.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);

			}
		});

		ok.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				gunlun.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
				// Confirming a district clears the community, building, unit and room, and
				// confirming a community clears the three levels below it; a room clears nothing.
				// The reset labels get the placeholder texts that setFontColor recognises.
				if (flag.equals("qu"))
				{
					if (qus.length > 0)
					{
						qu.setText(qus[quwl.getCurrentItem()]);
						qu.setTag(qubeans.get(quwl.getCurrentItem()));

						xiaoqu.setText("选择小区");
						xiaoqu.setTag(null);
						louhao.setText("选择楼号");
						louhao.setTag(null);
						danyuanhao.setText("单元号");
						danyuanhao.setTag(null);
						fangjianhao.setText("房间号");
						fangjianhao.setTag(null);

					}
				}
				else if (flag.equals("xiaoqu"))
				{
					if (qus.length > 0)
					{
						xiaoqu.setText(qus[quwl.getCurrentItem()]);
						xiaoqu.setTag(xiaoqubeans.get(quwl.getCurrentItem()));
						louhao.setText("选择楼号");
						louhao.setTag(null);
						danyuanhao.setText("单元号");
						danyuanhao.setTag(null);
						fangjianhao.setText("房间号");
						fangjianhao.setTag(null);
					}
				}
				else if (flag.equals("room"))
				{
					if (qus.length > 0)
					{
						fangjianhao.setText(qus[quwl.getCurrentItem()]);
						fangjianhao.setTag(roombeans.get(quwl.getCurrentItem()));
					}
				}

				setFontColor();
			}
		});
	}

	/**
	 * Colours each label gray when its text equals that label's placeholder and market_black
	 * otherwise; the test compares text only, so a placeholder changed elsewhere must be changed
	 * here too.
	 */
	private void setFontColor()
	{
		if (qu.getText().toString().equals("区选择"))
			qu.setTextColor(Color.parseColor("#cbcbcb"));
		else
			qu.setTextColor(getActivity().getResources().getColor(
					R.color.market_black));

		if (xiaoqu.getText().toString().equals("选择小区"))
			xiaoqu.setTextColor(Color.parseColor("#cbcbcb"));
		else
			xiaoqu.setTextColor(getActivity().getResources().getColor(
					R.color.market_black));

		if (louhao.getText().toString().equals("选择楼号"))
			louhao.setTextColor(Color.parseColor("#cbcbcb"));
		else
			louhao.setTextColor(getActivity().getResources().getColor(
					R.color.market_black));

		if (danyuanhao.getText().toString().equals("单元号"))
			danyuanhao.setTextColor(Color.parseColor("#cbcbcb"));
		else
			danyuanhao.setTextColor(getActivity().getResources().getColor(
					R.color.market_black));

		if (fangjianhao.getText().toString().equals("房间号"))
			fangjianhao.setTextColor(Color.parseColor("#cbcbcb"));
		else
			fangjianhao.setTextColor(getActivity().getResources().getColor(
					R.color.market_black));
	}

	@Override
	public void onClick(View v)
	{

	}

	/**
	 * Updates the city wheel
	 * 
	 */
	private void updateCities(WheelView city, String[][] cities, int index)
	{
		// Loads the unit names of building index into the unit wheel at text size 18 and selects
		// the first unit; nothing happens when there are no buildings.
		if (cities.length > 0)
		{
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					getActivity(), cities[index]);
			adapter.setTextSize(18);
			city.setViewAdapter(adapter);
			city.setCurrentItem(0);
		}
	}

	/**
	 * Updates the city wheel and selects the given position
	 * 
	 */
	private void setCities(WheelView city, String[][] cities, int index,
			int myps)
	{
		// Same rebuild as updateCities, but selects position myps; showlh_dyh uses it to restore
		// the previously chosen unit.
		if (cities.length > 0)
		{
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					getActivity(), cities[index]);
			adapter.setTextSize(18);
			city.setViewAdapter(adapter);
			city.setCurrentItem(myps);
		}
	}

	/**
	 * Wheel adapter that shows the given strings, one per item, in the country_name text view of
	 * the choose_iteam layout.
	 */
	private class MyAdapter extends AbstractWheelTextAdapter
	{

		// Countries names
		private String[] countries = null;

		/**
		 * Constructor
		 */
		protected MyAdapter(Context context, String[] ct)
		{
			// The text view id is passed as NO_RESOURCE here and set just after with
			// setItemTextResource, because the item layout is not itself a text view.
			super(context, R.layout.choose_iteam, NO_RESOURCE);
			countries = ct;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent)
		{
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount()
		{
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index)
		{
			return countries[index];
		}
	}

	/**
	 * Requests the whole area tree and takes its districts from list[0].list[0].list; any other
	 * response shape raises a JSONException, which is caught and shown as a toast.
	 */
	private void getQus(final Context context)
	{
		// The bean list is replaced before the request so that its indices line up with the names
		// array of this reply.
		this.qubeans = new ArrayList<QuBean>();
		String URLpath = "areaCode.do?action=queryAllAreaCode";

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] response) {
						// The body is decoded with the platform default charset; an empty body
						// counts as a failed connection.
						String res = new String(response);
						if (res.equals(""))
							ToastUtil.show(RoomEditFragment.this.getActivity(), "连接服务器失败");
						else
							try {
								JSONObject jsonObject = new JSONObject(res);
								// Only status 0 is read as success; any other status shows a
								// generic failure toast.
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");
									Log.v("result", array.toString());

									JSONArray quarray = array.getJSONObject(0)
											.getJSONArray("list")
											.getJSONObject(0)
											.getJSONArray("list");

									String[] qus = new String[quarray.length()];
									for (int i = 0; i < quarray.length(); i++) {
										QuBean qb = new QuBean();
										qus[i] = quarray.getJSONObject(i)
												.getString("areaName");
										qb.setAreaCode(quarray
												.getJSONObject(i).getString(
														"areaCode"));
										qb.setFatherCode(quarray
												.getJSONObject(i).getString(
														"fatherCode"));
										qb.setLevel(quarray.getJSONObject(i)
												.getString("level"));
										qb.setAreaName(quarray.getJSONObject(i)
												.getString("areaName"));

										qubeans.add(qb);
									}
									// The picker opens only when at least one district came back;
									// otherwise a toast says there are none.
									if (qus.length > 0) {
										showqu(qus, "qu");
									} else {
										ToastUtil.show(
												RoomEditFragment.this
														.getActivity(), "暂无区信息");
									}

								} else {
									ToastUtil.show(
											RoomEditFragment.this
													.getActivity(), "访问失败");
								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil
										.show(RoomEditFragment.this.getActivity(),
												"json解析异常");
							}
					}

					// Network failures end here with no message, and the labels stay as they were.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});

	}

	/**
	 * Asks for the communities of the given district code with fixed province and city values,
	 * page 1 with up to 1000 rows, so one request returns the whole list.
	 */
	private void getXiaoqus(final Context context, final String qu)
	{
		this.xiaoqubeans = new ArrayList<XiaoquBean>();
		String URLpath = "communityInfo.do?action=queryCommunityList&province=18&city=11945&area="
				+ qu + "&curPageNum=1&rowOfPage=1000";
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler()
				{

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] response)
					{
						String res = new String(response);
						if (res.equals(""))
							ToastUtil.show(RoomEditFragment.this.getActivity(),
									"连接服务器失败");
						else
							try
							{
								JSONObject jsonObject = new JSONObject(res);
								if (jsonObject.getInt("status") == 0)
								{
									JSONArray quarray = jsonObject
											.getJSONArray("list");

									// The wheel shows each community's unitName; the bean at the
									// same index keeps companyId, which the building request
									// needs.
									String[] xqus = new String[quarray
											.length()];
									for (int i = 0; i < quarray.length(); i++)
									{
										XiaoquBean qb = new XiaoquBean();
										xqus[i] = quarray.getJSONObject(i)
												.getString("unitName");
										qb.setAddr(quarray.getJSONObject(i)
												.getString("addr"));
										qb.setArea(quarray.getJSONObject(i)
												.getString("area"));
										qb.setChecked(quarray.getJSONObject(i)
												.getString("checked"));
										qb.setCity(quarray.getJSONObject(i)
												.getString("city"));
										qb.setCompanyId(quarray.getJSONObject(i)
												.getString("companyId"));
										qb.setProvince(quarray
												.getJSONObject(i).getString(
														"province"));
										qb.setRowId(quarray.getJSONObject(i)
												.getString("rowId"));
										qb.setSortNum(quarray.getJSONObject(i)
												.getString("sortNum"));
										qb.setUnitName(quarray
												.getJSONObject(i).getString(
														"unitName"));

										xiaoqubeans.add(qb);
									}
									if (xqus.length > 0)
									{
										showqu(xqus, "xiaoqu");
									}
									else
									{
										ToastUtil.show(
												RoomEditFragment.this
														.getActivity(), "暂无小区信息");
									}

								}
								else
								{
									ToastUtil.show(RoomEditFragment.this
											.getActivity(), "访问失败");
								}

							}
							catch (JSONException e)
							{
								e.printStackTrace();
								ToastUtil
										.show(RoomEditFragment.this.getActivity(),
												"json解析异常");
							}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3)
					{

					}
				});

	}

	/**
	 * Loads the rooms of one unit; each room's unitName is its wheel label, and ownerName is kept
	 * for the confirmation before binding.
	 */
	private void getFangjians(final Context context, final String unitId)
	{
		this.roombeans = new ArrayList<RoomBean>();
		String URLpath = "communityInfo.do?action=queryCommunityRoom&unitId="
				+ unitId;
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler()
				{

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] response)
					{
						String res = new String(response);
						if (res.equals(""))
							ToastUtil.show(RoomEditFragment.this.getActivity(),
									"连接服务器失败");
						else
							try
							{
								JSONObject jsonObject = new JSONObject(res);
								if (jsonObject.getInt("status") == 0)
								{
									JSONArray quarray = jsonObject
											.getJSONArray("list");

									String[] rooms = new String[quarray
											.length()];
									for (int i = 0; i < quarray.length(); i++)
									{
										RoomBean qb = new RoomBean();
										// getString throws a JSONException when a room lacks any
										// of these fields, so one incomplete entry makes the whole
										// list fail with the parse toast.
										rooms[i] = quarray.getJSONObject(i)
												.getString("unitName");
										qb.setCode(quarray.getJSONObject(i)
												.getString("code"));
										qb.setRoomId(quarray.getJSONObject(i)
												.getString("roomId"));
										qb.setUnitId(quarray.getJSONObject(i)
												.getString("unitId"));
										qb.setUpId(quarray.getJSONObject(i)
												.getString("upId"));
										qb.setSortNum(quarray.getJSONObject(i)
												.getString("sortNum"));
										qb.setUnitName(quarray
												.getJSONObject(i).getString(
														"unitName"));
										qb.setOwnerName(quarray.getJSONObject(i)
												.getString("ownerName"));

										roombeans.add(qb);
									}
									if (rooms.length > 0)
									{
										showqu(rooms, "room");
									}
									else
									{
										ToastUtil.show(
												RoomEditFragment.this
														.getActivity(), "暂无房间信息");
									}

								}
								else
								{
									ToastUtil.show(RoomEditFragment.this
											.getActivity(), "访问失败");
								}

							}
							catch (JSONException e)
							{
								e.printStackTrace();
								ToastUtil
										.show(RoomEditFragment.this.getActivity(),
												"json解析异常");
							}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3)
					{

					}
				});
	}

	/**
	 * One request returns every building and every unit of the community as two flat arrays; they
	 * are grouped here into one unit list for each building before the picker opens.
	 */
	private void getLh_Dyh(final Context context, String xiaoqu)
	{
		this.louhaobeans = new ArrayList<LouhaoBean>();
		this.danyuanbeans = new ArrayList<DanyuanBean>();
		String URLpath = "communityInfo.do?action=queryBuildingAndUnit&companyId="
				+ xiaoqu;
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler()
				{

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] response)
					{
						String res = new String(response);
						if (res.equals(""))
							ToastUtil.show(RoomEditFragment.this.getActivity(),
									"连接服务器失败");
						else
							try
							{
								JSONObject jsonObject = new JSONObject(res);
								if (jsonObject.getInt("status") == 0)
								{
									JSONArray quarray = jsonObject
											.getJSONArray("buildingList");
									JSONArray dyarray = jsonObject
											.getJSONArray("unitList");

									// One row for each building, filled by the grouping loop
									// below; a building without units gets an empty row, not null.
									String[][] dayuan = new String[quarray
											.length()][];

									String[] louh = new String[quarray.length()];
									for (int i = 0; i < quarray.length(); i++)
									{
										louh[i] = quarray.getJSONObject(i)
												.getString("unitName");

										LouhaoBean qb = new LouhaoBean();
										qb.setBuildingId(quarray
												.getJSONObject(i).getString(
														"buildingId"));
										qb.setCode(quarray.getJSONObject(i)
												.getString("code"));
										qb.setRowId(quarray.getJSONObject(i)
												.getString("rowId"));
										qb.setSortNum(quarray.getJSONObject(i)
												.getString("sortNum"));
										qb.setUnitName(quarray
												.getJSONObject(i).getString(
														"unitName"));
										qb.setUpId(quarray.getJSONObject(i)
												.getString("upId"));

										louhaobeans.add(qb);
									}

									for (int i = 0; i < dyarray.length(); i++)
									{
										DanyuanBean qb = new DanyuanBean();
										qb.setUpId(dyarray.getJSONObject(i)
												.getString("upId"));
										qb.setUnitId(dyarray.getJSONObject(i)
												.getString("unitId"));
										qb.setUnitName(dyarray.getJSONObject(i)
												.getString("unitName"));
										qb.setCode(dyarray.getJSONObject(i)
												.getString("code"));
										qb.setSortNum(dyarray.getJSONObject(i)
												.getString("sortNum"));

										danyuanbeans.add(qb);

									}

									// group the units under their building
									for (int i = 0; i < louhaobeans.size(); i++)
									{
										// A unit belongs to the building whose buildingId equals
										// the unit's upId. A unit that matches no building is left
										// out of every row. For example, buildings with ids "7"
										// and "8" and units with upIds "7", "7" and "9" give
										// building 7 two units and building 8 none.
										LouhaoBean lhb = louhaobeans.get(i);
										List<DanyuanBean> dylist = new ArrayList<DanyuanBean>();
										for (int j = 0; j < danyuanbeans.size(); j++)
										{
											DanyuanBean dyb = danyuanbeans
													.get(j);
											if (dyb.getUpId().equals(
													lhb.getBuildingId()))
											{
												dylist.add(dyb);
											}

										}
										// The grouped list is stored on the building bean so that
										// the OK handler can fetch the unit bean at the same index
										// as its name in dyh.
										lhb.setDylist(dylist);

										String[] dy = new String[dylist.size()];
										for (int s = 0; s < dylist.size(); s++)
										{
											dy[s] = dylist.get(s).getUnitName();
										}
										dayuan[i] = dy;

									}

									if (louh.length > 0)
									{
										showlh_dyh(louh, dayuan);
									}
									else
									{
										ToastUtil.show(
												RoomEditFragment.this
														.getActivity(),
												"暂无楼栋信息");
									}

								}
								else
								{
									ToastUtil.show(RoomEditFragment.this
											.getActivity(), "访问失败");
								}

							}
							catch (JSONException e)
							{
								e.printStackTrace();
								ToastUtil
										.show(RoomEditFragment.this.getActivity(),
												"json解析异常");
							}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3)
					{

					}
				});

	}

	/**
	 * Needs a stored openId; without one it shows a toast and opens Login. Otherwise it shows the
	 * progress dialog and sends the new room id, the openId and the roomLoginId of bb.
	 */
	private void getBangding(final Context context, String roomid)
	{
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		if (openid.equals(""))
		{
			Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
			Intent i = new Intent();
			i.setClass(getActivity(), Login.class);
			startActivity(i);
		}
		else
		{
			MyApp.showDialog(getActivity());

			String URLpath = "communityInfo.do?action=modifyBIndRoom&newRoomId="
					+ roomid
					+ "&openId="
					+ openid
					+ "&roomLoginId="
					+ bb.getRoomLoginId();

			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler()
					{

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] response)
						{
							// The progress dialog is closed first in both onSuccess and onFailure,
							// so it never stays open after a reply or an error.
							MyApp.closeDialog();
							String res = new String(response);
							if (res.equals(""))
								ToastUtil.show(
										RoomEditFragment.this.getActivity(),
										"连接服务器失败");
							else
								try
								{
									JSONObject jsonObject = new JSONObject(res);
									if (jsonObject.getInt("status") == 0)
									{
										ToastUtil.show(
												RoomEditFragment.this
														.getActivity(), "修改成功！");
										// After a successful rebind the bound-room list is
										// reloaded; that reply decides whether the screen closes.
										getXiaoqus(1, 1000);
									}
									else if (jsonObject.getInt("status") == 900)
									{
										// Status 900 closes this activity and opens Login.
										getActivity().finish();
										Intent i = new Intent();
										i.setClass(getActivity(), Login.class);
										startActivity(i);
									}
									else
									{
										ToastUtil.show(
												RoomEditFragment.this
														.getActivity(),
												jsonObject.getString("msg"));
									}

								}
								catch (JSONException e)
								{
									e.printStackTrace();
									ToastUtil.show(
											RoomEditFragment.this.getActivity(),
											"json解析异常");
								}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3)
						{
							MyApp.closeDialog();
						}
					});

		}
	}

	/**
	 * Loads the bound-room list for the stored openId and saves its raw JSON under "xiaoquarray".
	 * If MyApp.getMRXQ then returns a room, it calls MyApp.doSetTag and leaves the screen;
	 * otherwise it makes the first room from MyApp.getMYXQ the default.
	 */
	private void getXiaoqus(int page, int numbersss)
	{
		SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		String URLpath = "communityInfo.do?action=queryBindRoomList&openId="
				+ openid + "&curPageNum=" + page + "&rowOfPage=" + numbersss;
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler()
				{

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res)
					{
						String response = new String(res);
						if (response.equals(""))
						{
							ToastUtil.show(getActivity(), "连接服务器失败");
						}
						else
							try
							{
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0)
								{

									JSONArray quarray = jsonObject
											.getJSONArray("list");
									SharedPreferences mSharedPreferences = getActivity()
											.getSharedPreferences(
													"moguyunuserinfo",
													Context.MODE_PRIVATE);
									// commit writes synchronously, so the list is already stored
									// when the MyApp calls below run.
									SharedPreferences.Editor mEditor = mSharedPreferences.edit();
									mEditor.putString("xiaoquarray",
											quarray.toString());
									mEditor.commit();
									BRoomBean brb = MyApp
											.getMRXQ(getActivity());
									if (brb != null)
									{
										MyApp.doSetTag(getActivity());

										// Leaves the same way as the back button: closes the
										// activity if the back stack is empty, otherwise pops one
										// fragment.
										if (getFragmentManager()
												.getBackStackEntryCount() == 0)
										{
											getActivity().finish();
										}
										else
										{
											getFragmentManager().popBackStack();
										}
									}
									else
									{
										// no default room yet: make the first bound room the default
										List<BRoomBean> listbrb = MyApp
												.getMYXQ(getActivity());
										// With no bound rooms nothing more happens and the screen
										// stays open.
										if (listbrb.size() > 0)
										{
											SetDefaultRoom(listbrb.get(0)
													.getRoomId());
										}
									}
								}
								else if (jsonObject.getInt("status") == 900)
								{
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								}
								else
								{
									ToastUtil.show(getActivity(), "访问失败");
								}

							}
							catch (JSONException e)
							{
								e.printStackTrace();
								ToastUtil.show(getActivity(), "json解析异常");
							}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3)
					{

					}

				});

	}

	/**
	 * Shows the progress dialog and asks the server to make roomid the default; on success it
	 * reloads the bound-room list through getXiaoqus(1, 1000), which then closes the screen once
	 * MyApp.getMRXQ returns a room.
	 */
	private void SetDefaultRoom(String roomid)
	{
		MyApp.showDialog(getActivity());
		SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		String URLpath = "communityInfo.do?action=setDefaultRoom&roomId="
				+ roomid + "&openId=" + openid;
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler()
				{

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res)
					{
						MyApp.closeDialog();
						String response = new String(res);
						// As with the other requests, an empty body counts as a failed connection,
						// status 900 opens Login, and any other status shows a failure toast.
						if (response.equals(""))
						{
							ToastUtil.show(getActivity(), "连接服务器失败");
						}
						else
							try
							{
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0)
								{
									ToastUtil.show(getActivity(), "设置成功！");
									getXiaoqus(1, 1000);
								}
								else if (jsonObject.getInt("status") == 900)
								{
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								}
								else
								{
									ToastUtil.show(getActivity(), "设置失败！");
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
								ToastUtil.show(getActivity(), "json解析异常");
							}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3)
					{
						MyApp.closeDialog();

					}

				});

	}

	/**
	 * Asks for the detail of the edited room and uses only its areaInfo to fill the district label
	 * and tag. The tag bean gets just a name and a code, and the code is what the community picker
	 * sends.
	 */
	private void getRoomDetail(String roomid)
	{
		SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		String URLpath = "communityInfo.do?action=queryBIndRoomDetail&roomId="
				+ roomid + "&openId=" + openid;
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler()
				{

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res)
					{
						String response = new String(res);
						if (response.equals(""))
						{
							ToastUtil.show(getActivity(), "连接服务器失败");
						}
						else
							try
							{
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0)
								{

									JSONObject jb = jsonObject
											.getJSONObject("areaInfo");

									QuBean qb = new QuBean();
									qb.setAreaName(jb.getString("areaName"));
									qb.setAreaCode(jb.getString("areaCode"));

									// Setting the district tag here is what allows the community
									// picker to open for a room loaded from the intent.
									qu.setText(jb.getString("areaName"));
									qu.setTag(qb);

								}
								else if (jsonObject.getInt("status") == 900)
								{
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								}
								else
								{
									ToastUtil.show(getActivity(), "获取房间信息失败！");
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
								ToastUtil.show(getActivity(), "json解析异常");
							}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3)
					{

					}

				});

	}

}
