/*
 * Shows one of five content columns in a pull-to-refresh list, chosen by textName values "1" to
 * "5": columns 1 and 2 list news items, column 3 lists subject items with images, and columns 4
 * and 5 list forum posts. onCreateView either rebuilds the list from a cached data list or starts
 * a background thread that fetches the first page. Each thread reports back through a Message
 * whose arg1 code is read by a matching Handler, which installs the adapter, listeners and footer
 * and hides the mask on the UI thread. Pull-to-refresh runs MyRunnable to replace a column's list
 * and reset its page counter. The footer runs MyRunnable_more, which fetches the next page and
 * hands it to handler_more to append. The data lists, page counters, adapter and views are fields
 * shared by all these threads and handlers, and setRetainInstance keeps them when the view is
 * rebuilt.
 */
package com.pelvolix.layout;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.PullToRefreshListView;
import com.pelvolix.R;
import com.pelvolix.activity.ForumContentActivity;
import com.pelvolix.activity.NewsContentActivity;
import com.pelvolix.activity.NewsSubjectActivity;
import com.pelvolix.adapter.LazyAdapter;
import com.pelvolix.adapter.List_News_Adapter;
import com.pelvolix.adapter.List_forum_Adapter;
import com.pelvolix.entity.EntityForum;
import com.pelvolix.entity.EntityNew;
import com.pelvolix.function.ForumFunction;
import com.pelvolix.function.NewFunction;
import com.pelvolix.url.ForumWork;
import com.pelvolix.url.NewsWork;

import java.util.ArrayList;

public class ContentFragment extends Fragment {

	/**
	 * Column key: only "1" through "5" select behaviour in onCreateView, and any other value, or
	 * null, starts no load and leaves the mask showing.
	 */
	String textName = null;
	String type = null;
	ArrayList list = null;

	/**
	 * An instance made with this constructor has a null textName, so onCreateView starts no load
	 * for it.
	 */
	public ContentFragment() {
	}

	/**
	 * Stores the three arguments as given, with no checks, so a null textName behaves like the
	 * no-argument constructor.
	 */
	public ContentFragment(String textName, String type, ArrayList list) {
		super();
		this.textName = textName;
		this.type = type;
		this.list = list;
	}

	public String getTextName() {
		return textName;
	}

	/**
	 * Returns the constructor's list under an unchecked EntityNew element type; its elements are
	 * whatever the caller put in.
	 */
	public ArrayList<EntityNew> getList() {
		return list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment object, and with it the cached data lists and page counters, when
		// the host activity is recreated, so the next onCreateView finds a non-null list and skips
		// the network load.
		setRetainInstance(true);
	}

	// 分别为五个栏目存放对象的集合
	private ArrayList<EntityNew> dataList1;
	private ArrayList<EntityNew> dataList2;
	private ArrayList<EntityNew> dataList3;
	/**
	 * Columns 4 and 5 hold forum entities, while column 3's list is set only by its first load,
	 * because refresh and load-more fetch nothing for it.
	 */
	private ArrayList<EntityForum> dataList4;
	private ArrayList<EntityForum> dataList5;

	//listview的适配器
	BaseAdapter adapter;
	//可下拉刷新的列表控件
	PullToRefreshListView myList;
	//普通的列表控件
	ListView listView;

	// 下方“加载更多”的控件、头部控件和进度对象
	View loadMoreView, headerView;
	/**
	 * Footer label switched to a loading text while a page is fetched, and set back by
	 * handler_more whether the fetch worked or not.
	 */
	TextView moreText;
	ProgressDialog progressDialog;

	//用于蒙板的对象
	RelativeLayout rl;

	//控制页数的参数
	int page_a = 1;
	/**
	 * page_a serves column 1, page_b column 2, page_c column 4 and page_d column 5; each holds the
	 * number of the last page appended and is set back to 1 by a successful refresh.
	 */
	int page_b = 1;
	int page_c = 1;
	int page_d = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		
		// A fresh view tree is inflated on every call, so the footer and listeners are attached
		// again each time; only the cached data lists and counters carry over.
		View view = inflater.inflate(R.layout.layout1, null); 
		myList = (PullToRefreshListView) view.findViewById(R.id.pull_list);

		//用inflater将加载更多和头部加载转换成view对象
		loadMoreView = inflater.inflate(R.layout.list_news_more_template, null);
		moreText = (TextView) loadMoreView.findViewById(R.id.more_title);
		headerView = inflater.inflate(R.layout.list_header_template, null);

		//获取蒙板
		rl = (RelativeLayout) view.findViewById(R.id.myLayout);

		//若textName不为空的话，查看textName的值，并执行相当的代码
		if (textName != null) {
			// The five checks are separate ifs, but the keys are distinct, so at most one branch
			// runs.
			if (textName.equals("1")) {
				//如果之前缓存的数据不为空，则不重新进行加载，直接显示内容
				if (dataList1 != null) {
					// The footer is added before setAdapter, the order older ListView versions
					// need for a footer to show.
					myList.addFooterView(loadMoreView);
					adapter = new List_News_Adapter(dataList1, getActivity()
							.getApplicationContext(), R.layout.list_news_template);
					myList.setAdapter(adapter);
					//设置刷新监听，若下啦进行刷新，则执行线程MyRunnable
					myList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

								@Override
								public void onRefresh() {
									// Each pull starts a new thread, and handler ends the refresh
									// animation when that thread's message arrives.
									new Thread(MyRunnable).start();
									Log.e("hahahahahaha", "onRefresh");
								}
							});
					//设置响应点击监听。点击之后获得相应的id，linkid和回复数，并启动NewsContentActivity
					myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// The pull-to-refresh list keeps its own header at position 0,
									// so arg2 - 1 maps a tapped row to its entity: tapping
									// position 1 opens dataList1.get(0).
									EntityNew entity = dataList1.get(arg2 - 1);
									Log.e("msg", entity.getTitle());

									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									intent.setClass(getActivity()
											.getApplicationContext(),
											NewsContentActivity.class);
									// NewsContentActivity receives the item's id, linkid and reply
									// count as strings in the extras.
									bundle.putString("id", entity.getId());
									bundle.putString("linkid", entity
											.getLinkid());
									bundle.putString("replies", entity
											.getReplies());
									intent.putExtras(bundle);
									// 启动intent
									startActivity(intent);

								}
							});
					loadMoreView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The label changes before the thread starts, so the loading
									// text stays visible until handler_more resets it.
									moreText.setText("正在加载...");
									new Thread(MyRunnable_more).start();
								}
							});
					//将蒙板隐藏
					rl.setVisibility(View.GONE);
				} else {
					//若缓存内容为空，则加载线程来进行网络连接获取数据
					new Thread(MyRunnable_list1).start();
				}
			}
			//栏目2~5与栏目1类似
			if (textName.equals("2")) {
				// Column 2 uses the same news adapter and detail activity as column 1; only its
				// data list and page counter differ.
				if (dataList2 != null) {
					myList.addFooterView(loadMoreView);
					adapter = new List_News_Adapter(dataList2, getActivity()
							.getApplicationContext(), R.layout.list_news_template);
					myList.setAdapter(adapter);
					myList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							new Thread(MyRunnable).start();
							Log.e("hahahahahaha", "onRefresh");
						}
					});
					myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							EntityNew entity = dataList2.get(arg2 - 1);
							Log.e("msg", entity.getTitle());

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.setClass(getActivity()
									.getApplicationContext(),
									NewsContentActivity.class);
							bundle.putString("id", entity.getId());
							bundle.putString("linkid", entity.getLinkid());
							bundle.putString("replies", entity.getReplies());
							intent.putExtras(bundle);
							// 启动intent
							startActivity(intent);

						}
					});
					loadMoreView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							moreText.setText("正在加载...");
							new Thread(MyRunnable_more).start();
						}
					});
					//将蒙板隐藏
					rl.setVisibility(View.GONE);
				} else {
					new Thread(MyRunnable_list2).start();
				}
			}
			if (textName.equals("3")) {
				if (dataList3 != null) {
					// Column 3 gets no footer, so load-more cannot be started for it, and
					// LazyAdapter takes the activity itself rather than the application context.
					adapter = new LazyAdapter(getActivity(), dataList3);
					myList.setAdapter(adapter);
					myList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							new Thread(MyRunnable).start();
							Log.e("hahahahahaha", "onRefresh");
						}
					});

					myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// Subject items open NewsSubjectActivity with id, reply count
									// and image address, and they pass no linkid.
									EntityNew entity = dataList3.get(arg2 - 1);
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									intent
											.setClass(getActivity()
													.getApplicationContext(),
													NewsSubjectActivity.class);
									bundle.putString("id", entity.getId());
									bundle.putString("replies", entity
											.getReplies());
									bundle.putString("imgurl", entity
											.getImageURL());
									intent.putExtras(bundle);
									// 启动intent
									startActivity(intent);

								}
							});
					//将蒙板隐藏
					rl.setVisibility(View.GONE);
				} else {
					new Thread(MyRunnable_list3).start();
				}
			}
			if (textName.equals("4")) {
				if (dataList4 != null) {
					// The forum columns use the forum adapter and template, and a tap passes only
					// the post id to ForumContentActivity.
					myList.addFooterView(loadMoreView);
					adapter = new List_forum_Adapter(dataList4, getActivity()
							.getApplicationContext(), R.layout.list_forum_template);
					myList.setAdapter(adapter);
					myList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							new Thread(MyRunnable).start();
							Log.e("hahahahahaha", "onRefresh");
						}
					});
					myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									EntityForum entity = dataList4.get(arg2 - 1);
									Log.e("msg", entity.getTitle());

									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									intent
											.setClass(getActivity()
													.getApplicationContext(),
													ForumContentActivity.class);
									bundle.putString("id", entity.getId());
									intent.putExtras(bundle);
									// 启动intent
									startActivity(intent);

								}
							});
					loadMoreView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									moreText.setText("正在加载...");
									new Thread(MyRunnable_more).start();
								}
							});
					//将蒙板隐藏
					rl.setVisibility(View.GONE);
				} else {
					new Thread(MyRunnable_list4).start();
				}
			}
			if (textName.equals("5")) {
				if (dataList5 != null) {
					myList.addFooterView(loadMoreView);
					adapter = new List_forum_Adapter(dataList5, getActivity()
							.getApplicationContext(), R.layout.list_forum_template);
					myList.setAdapter(adapter);
					myList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							new Thread(MyRunnable).start();
							Log.e("hahahahahaha", "onRefresh");
						}
					});
					myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									EntityForum entity = dataList5.get(arg2 - 1);
									Log.e("msg", entity.getTitle());

									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									intent
											.setClass(getActivity()
													.getApplicationContext(),
													ForumContentActivity.class);
									bundle.putString("id", entity.getId());
									intent.putExtras(bundle);
									// 启动intent
									startActivity(intent);

								}
							});
					loadMoreView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									moreText.setText("正在加载...");
									new Thread(MyRunnable_more).start();
								}
							});
					//将蒙板隐藏
					rl.setVisibility(View.GONE);
				} else {
					new Thread(MyRunnable_list5).start();
				}
			}
		}

		// The view is returned at once; when no cached list exists, the data arrives later through
		// a handler_list message while the mask stays visible.
		return view;
	}

	//线程，下拉刷新
	private Runnable MyRunnable = new Runnable() {
		public void run() {
			// The message comes from handler, so after sendMessage it is delivered to handler's
			// handleMessage rather than run on this worker thread.
			Message msg = handler.obtainMessage();
			ForumFunction forumFunction = new ForumFunction();
			NewFunction newFunction = new NewFunction();
			NewsWork newsWork = new NewsWork();
			ForumWork forumWork = new ForumWork();

			//根据不同的类型进行加载，加载结果用msg.arg1作为标志（见handler中代码~~）
			if (textName.equals("1")) {
				// A failed or empty refresh keeps the list on screen; only page one replaces it.
				ArrayList<EntityNew> refreshed = newFunction
						.queryList(newsWork.http_home_news(""));
				// Example: a refresh that returns 20 items replaces dataList1 and sets page_a to
				// 1, so the next load-more asks for page "2"; an empty result leaves both as they
				// were and sends code 2 for the toast.
				if (refreshed == null || refreshed.size() <= 0) {
					msg.arg1 = 2;// 网络不给力
				} else {
					dataList1 = refreshed;
					page_a = 1;
					msg.arg1 = 11;// 网络给力
				}
			}
			if (textName.equals("2")) {
				ArrayList<EntityNew> refreshed = newFunction
						.queryList(newsWork.getkHttp_newspaper_Top());
				if (refreshed == null || refreshed.size() <= 0)
					msg.arg1 = 2;
				else {
					dataList2 = refreshed;
					page_b = 1;
					msg.arg1 = 12;
				}
			}
			if (textName.equals("3")) {
				// Column 3 fetches nothing on refresh, and code 13 matches no branch in handler,
				// which then only ends the refresh animation.
				msg.arg1 = 13;
			}
			if (textName.equals("4")) {
				ArrayList<EntityForum> refreshed = forumFunction.queryList(forumWork
						.http_forum_hotPost(""));
				if (refreshed == null || refreshed.size() <= 0)
					msg.arg1 = 2;
				else {
					dataList4 = refreshed;
					page_c = 1;
					msg.arg1 = 14;
				}
			}
			if (textName.equals("5")) {
				ArrayList<EntityForum> refreshed = forumFunction.queryList(forumWork
						.http_forum_new(""));
				if (refreshed == null || refreshed.size() <= 0)
					msg.arg1 = 2;
				else {
					dataList5 = refreshed;
					page_d = 1;
					msg.arg1 = 15;
				}
			}
			// One code is set because textName matches one branch; for any other key arg1 stays at
			// the cleared value 0 and handler only ends the refresh.
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created without a looper argument, this handler binds to the looper of the thread that
	 * constructs the fragment, and handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A load that finishes after the user has left finds no activity; it is dropped.
			if (getActivity() == null)
				return;
			// Codes 11 to 15 mean a column's list was replaced. A new adapter is built because the
			// runnable swapped in a new list object, and the old adapter still holds the previous
			// one.
			if (msg.arg1 == 11) {
				adapter = new List_News_Adapter(dataList1, getActivity()
						.getApplicationContext(), R.layout.list_news_template);
				myList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				for (int i = 0; i < dataList1.size(); i++) {
					Log.e("!!!!!!!!!!!!!!!!!!", dataList1.get(i).getTitle());
				}

			}
			if (msg.arg1 == 12) {
				adapter = new List_News_Adapter(dataList2, getActivity()
						.getApplicationContext(), R.layout.list_news_template);
				myList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			if (msg.arg1 == 14) {
				adapter = new List_forum_Adapter(dataList4, getActivity()
						.getApplicationContext(), R.layout.list_forum_template);
				myList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			if (msg.arg1 == 15) {
				adapter = new List_forum_Adapter(dataList5, getActivity()
						.getApplicationContext(), R.layout.list_forum_template);
				myList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			if (msg.arg1 == 2) {
				Toast.makeText(getActivity().getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
			// onRefreshComplete runs for every code, failure included, so the pull header never
			// stays in its loading state.
			myList.onRefreshComplete();
			handler.removeCallbacks(MyRunnable);
		}
	};

	private Runnable MyRunnable_more = new Runnable() {
		// synchronized: a second tap waits for the first page, so the counter and the pages
		// stay in order.
		public synchronized void run() {
			// The lock is this single Runnable object, shared by every load-more thread of this
			// fragment; refresh threads do not take it.
			Message msg = handler_more.obtainMessage();
			ForumFunction forumFunction = new ForumFunction();
			NewFunction newFunction = new NewFunction();
			NewsWork newsWork = new NewsWork();
			ForumWork forumWork = new ForumWork();

			if (textName.equals("1")) {
				// The counter goes up before the request. It starts at 1 and the first load asked
				// with "", so the first tap on "load more" requests "2", the next "3", and so on.
				// A page that fails or comes back empty puts the counter back, so the next tap
				// asks for the same page again.
				page_a++;
				ArrayList dataList = newFunction.queryList(newsWork
						.http_home_news(page_a + ""));
				Log
						.e("uuuuuu", newsWork.http_home_news(page_a + ""));
				if (dataList == null || dataList.size() <= 0) {
					page_a--;
					msg.arg1 = 2;
				} else {
					// The new page goes to handler_more, which appends it in place to dataList1
					// on the UI thread and only calls notifyDataSetChanged on the current adapter.
					msg.obj = dataList;
					msg.arg1 = 1;
				}
			}
			if (textName.equals("2")) {
				// Column 2 asks http_newspaper_Top with the page number, while its first load and
				// refresh use getkHttp_newspaper_Top with no page.
				page_b++;
				ArrayList dataList = newFunction.queryList(newsWork
						.http_newspaper_Top(page_b + ""));
				Log.e("uuuuuu", newsWork
						.http_newspaper_Top(page_b + ""));
				if (dataList == null || dataList.size() <= 0) {
					page_b--;
					msg.arg1 = 2;
				} else {
					msg.obj = dataList;
					msg.arg1 = 1;
				}
			}
			if (textName.equals("3")) {
				// Column 3 has no footer, so this branch is reached only if the runnable is
				// started another way; it sends code 1 with no data, which handler_more turns into
				// a bare notify.
				msg.arg1 = 1;
			}
			if (textName.equals("4")) {
				// Columns 4 and 5 follow the same count-up-and-roll-back rule with page_c and
				// page_d: at page_c 3, a failed request for "4" leaves it at 3.
				page_c++;
				ArrayList dataList = forumFunction.queryList(forumWork
						.http_forum_hotPost(page_c + ""));
				if (dataList == null || dataList.size() <= 0) {
					page_c--;
					msg.arg1 = 2;
				} else {
					msg.obj = dataList;
					msg.arg1 = 1;
				}
			}
			if (textName.equals("5")) {
				page_d++;
				ArrayList dataList = forumFunction.queryList(forumWork
						.http_forum_new(page_d + ""));
				if (dataList == null || dataList.size() <= 0) {
					page_d--;
					msg.arg1 = 2;
				} else {
					msg.obj = dataList;
					msg.arg1 = 1;
				}
			}
			handler_more.sendMessage(msg);
		}
	};

	private Handler handler_more = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			if (msg.arg1 == 2) {

				Toast.makeText(getActivity().getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
			// A fetched page is appended here, on the thread that draws the list, right before
			// the adapter is told of it.
			if (msg.obj != null) {
				// msg.obj is set only on success, so a failure appends nothing; the list extended
				// here is the object the current adapter holds, so the notify below shows the new
				// rows.
				if (textName.equals("1"))
					dataList1.addAll((ArrayList) msg.obj);
				if (textName.equals("2"))
					dataList2.addAll((ArrayList) msg.obj);
				if (textName.equals("4"))
					dataList4.addAll((ArrayList) msg.obj);
				if (textName.equals("5"))
					dataList5.addAll((ArrayList) msg.obj);
			}
			// adapter is non-null here in the normal flow, because the footer that starts this
			// load is attached only in branches that set an adapter first.
			adapter.notifyDataSetChanged();

			// The label is reset after success and failure alike, so the footer reads as ready to
			// be tapped again.
			moreText.setText("加载更多");
			handler_more.removeCallbacks(MyRunnable_more);
		}
	};

	// 第一个栏目的线程和handler
	private Runnable MyRunnable_list1 = new Runnable() {
		public void run() {
			// The first load writes dataList1 directly from the worker thread, and handler_list1
			// reads it after the message arrives.
			Message msg = handler_list1.obtainMessage();
			NewFunction newFunction = new NewFunction();
			NewsWork newsWork = new NewsWork();
			dataList1 = newFunction
					.queryList(newsWork.http_home_news(""));
			// Null and empty are told apart: null gives code 3 and its own toast, empty gives code
			// 2; in both cases the mask stays and no listeners are attached.
			if (dataList1 == null) {
				msg.arg1 = 3;// 网络出问题了
			} else if (dataList1.size() <= 0) {
				// An empty but non-null result stays in dataList1, so a later onCreateView takes
				// the cached branch and shows an empty list instead of loading again.
				msg.arg1 = 2;
			} else
				msg.arg1 = 1;
			handler_list1.sendMessage(msg);
		}
	};

	private Handler handler_list1 = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			// Code 1 wires the list the same way as the cached branch of onCreateView, so the two
			// must be kept in step when either changes.
			if (msg.arg1 == 1) {
				Log.e("good", "good");
				myList.addFooterView(loadMoreView);
				adapter = new List_News_Adapter(dataList1, getActivity()
						.getApplicationContext(), R.layout.list_news_template);
				myList.setAdapter(adapter);
				myList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					public void onRefresh() {
						new Thread(MyRunnable).start();
						Log.e("hahahahahaha", "onRefresh");
					}
				});

				myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						EntityNew entity = dataList1.get(arg2 - 1);
						Log.e("msg", entity.getTitle());

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(getActivity()
								.getApplicationContext(),
								NewsContentActivity.class);
						bundle.putString("id", entity.getId());
						bundle.putString("linkid", entity.getLinkid());
						bundle.putString("replies", entity
								.getReplies());
						intent.putExtras(bundle);
						// 启动intent
						startActivity(intent);

					}
				});
				loadMoreView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						moreText.setText("正在加载...");
						new Thread(MyRunnable_more).start();
					}
				});
				//将蒙板隐藏
				rl.setVisibility(View.GONE);
			}
			if (msg.arg1 == 3) {
				Toast.makeText(getActivity().getApplicationContext(), "网络有问题",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.arg1 == 2) {
				Toast.makeText(getActivity().getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
			handler_list1.removeCallbacks(MyRunnable_list1);
		}

	};

	// 第二个栏目的线程和handler
	private Runnable MyRunnable_list2 = new Runnable() {
		public void run() {
			Message msg = handler_list2.obtainMessage();
			NewFunction newFunction = new NewFunction();
			NewsWork newsWork = new NewsWork();
			// Column 2's first page comes from getkHttp_newspaper_Top with no page argument, the
			// same source its refresh uses.
			dataList2 = newFunction
					.queryList(newsWork.getkHttp_newspaper_Top());
			if (dataList2 == null) {
				msg.arg1 = 3;// 网络出问题了
			} else if (dataList2.size() <= 0) {
				msg.arg1 = 2;
			} else
				msg.arg1 = 1;
			handler_list2.sendMessage(msg);
		}
	};

	private Handler handler_list2 = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			if (msg.arg1 == 1) {
				Log.e("good", "good");
				myList.addFooterView(loadMoreView);
				adapter = new List_News_Adapter(dataList2, getActivity()
						.getApplicationContext(), R.layout.list_news_template);
				myList.setAdapter(adapter);
				myList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					public void onRefresh() {
						new Thread(MyRunnable).start();
						Log.e("hahahahahaha", "onRefresh");
					}
				});
				myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						EntityNew entity = dataList2.get(arg2 - 1);
						Log.e("msg", entity.getTitle());

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(getActivity()
								.getApplicationContext(),
								NewsContentActivity.class);
						bundle.putString("id", entity.getId());
						bundle.putString("linkid", entity.getLinkid());
						bundle.putString("replies", entity
								.getReplies());
						intent.putExtras(bundle);
						// 启动intent
						startActivity(intent);

					}
				});
				loadMoreView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						moreText.setText("正在加载...");
						new Thread(MyRunnable_more).start();
					}
				});
				//将蒙板隐藏
				rl.setVisibility(View.GONE);
			}
			if (msg.arg1 == 3) {
				Toast.makeText(getActivity().getApplicationContext(), "网络有问题",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.arg1 == 2) {
				Toast.makeText(getActivity().getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
			handler_list2.removeCallbacks(MyRunnable_list2);
		}

	};

	// 第三个栏目的线程和handler
	private Runnable MyRunnable_list3 = new Runnable() {
		public void run() {
			Message msg = handler_list3.obtainMessage();
			NewFunction newFunction = new NewFunction();
			NewsWork newsWork = new NewsWork();
			// Column 3 is filled only here; refresh and load-more never replace or extend
			// dataList3.
			dataList3 = newFunction.queryList(newsWork
					.getkHttp_newspaper_subject());
			if (dataList3 == null) {
				msg.arg1 = 3;// 网络出问题了
			} else if (dataList3.size() <= 0) {
				msg.arg1 = 2;
			} else
				msg.arg1 = 1;
			handler_list3.sendMessage(msg);
		}
	};

	private Handler handler_list3 = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			if (msg.arg1 == 1) {
				Log.e("good", "good");
				// No footer is added for column 3, matching the cached branch in onCreateView.
				adapter = new LazyAdapter(getActivity(), dataList3);
				myList.setAdapter(adapter);
				myList
						.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

							public void onRefresh() {
								new Thread(MyRunnable).start();
								Log.e("hahahahahaha", "onRefresh");
							}
						});
				myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								EntityNew entity = dataList3.get(arg2 - 1);
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent
										.setClass(getActivity()
												.getApplicationContext(),
												NewsSubjectActivity.class);
								bundle.putString("id", entity.getId());
								bundle.putString("replies", entity
										.getReplies());
								bundle.putString("imgurl", entity
										.getImageURL());
								intent.putExtras(bundle);
								// 启动intent
								startActivity(intent);

							}
						});
				//将蒙板隐藏
				rl.setVisibility(View.GONE);
			}
			if (msg.arg1 == 2) {
				Toast.makeText(getActivity().getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.arg1 == 3) {
				Toast.makeText(getActivity().getApplicationContext(), "网络有问题",
						Toast.LENGTH_SHORT).show();
			}
			handler_list3.removeCallbacks(MyRunnable_list3);
		}

	};

	// 第四个栏目的线程和handler
	private Runnable MyRunnable_list4 = new Runnable() {
		public void run() {
			Message msg = handler_list4.obtainMessage();
			ForumFunction forumFunction = new ForumFunction();
			ForumWork forumWork = new ForumWork();
			// The first page is requested with an empty page string, the same call refresh makes;
			// later pages use page_c, starting from "2".
			dataList4 = forumFunction.queryList(forumWork
					.http_forum_hotPost(""));
			if (dataList4 == null) {
				msg.arg1 = 3;// 网络出问题了
			} else if (dataList4.size() <= 0) {
				msg.arg1 = 2;
			} else
				msg.arg1 = 1;
			handler_list4.sendMessage(msg);
		}
	};

	private Handler handler_list4 = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			if (msg.arg1 == 1) {
				Log.e("good", "good");
				myList.addFooterView(loadMoreView);
				adapter = new List_forum_Adapter(dataList4, getActivity()
						.getApplicationContext(), R.layout.list_forum_template);
				myList.setAdapter(adapter);
				myList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					public void onRefresh() {
						new Thread(MyRunnable).start();
						Log.e("hahahahahaha", "onRefresh");
					}
				});
				myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						EntityForum entity = dataList4.get(arg2 - 1);
						Log.e("msg", entity.getTitle());

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(getActivity()
								.getApplicationContext(),
								ForumContentActivity.class);
						bundle.putString("id", entity.getId());
						intent.putExtras(bundle);
						// 启动intent
						startActivity(intent);

					}
				});
				loadMoreView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						moreText.setText("正在加载...");
						new Thread(MyRunnable_more).start();
					}
				});
				//将蒙板隐藏
				rl.setVisibility(View.GONE);
			}
			if (msg.arg1 == 2) {
				Toast.makeText(getActivity().getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.arg1 == 3) {
				Toast.makeText(getActivity().getApplicationContext(), "网络有问题",
						Toast.LENGTH_SHORT).show();
			}
			handler_list4.removeCallbacks(MyRunnable_list4);
		}

	};

	// 第五个栏目的线程和handler
	private Runnable MyRunnable_list5 = new Runnable() {
		public void run() {
			Message msg = handler_list5.obtainMessage();
			ForumFunction forumFunction = new ForumFunction();
			ForumWork forumWork = new ForumWork();
			// Column 5 loads its first page with an empty page string, as its refresh does, and
			// its later pages count from page_d.
			dataList5 = forumFunction
					.queryList(forumWork.http_forum_new(""));
			if (dataList5 == null) {
				msg.arg1 = 3;// 网络出问题了
			} else if (dataList5.size() <= 0) {
				msg.arg1 = 2;
			} else
				msg.arg1 = 1;
			handler_list5.sendMessage(msg);
		}
	};

	private Handler handler_list5 = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			if (msg.arg1 == 1) {
				Log.e("good", "good");
				myList.addFooterView(loadMoreView);
				adapter = new List_forum_Adapter(dataList5, getActivity()
						.getApplicationContext(), R.layout.list_forum_template);
				myList.setAdapter(adapter);

				myList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					public void onRefresh() {
						new Thread(MyRunnable).start();
						Log.e("hahahahahaha", "onRefresh");
					}
				});
				myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						EntityForum entity = dataList5.get(arg2 - 1);
						Log.e("msg", entity.getTitle());

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(getActivity()
								.getApplicationContext(),
								ForumContentActivity.class);
						bundle.putString("id", entity.getId());
						intent.putExtras(bundle);
						// 启动intent
						startActivity(intent);

					}
				});
				loadMoreView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						moreText.setText("正在加载...");
						new Thread(MyRunnable_more).start();
					}
				});
				//将蒙板隐藏
				rl.setVisibility(View.GONE);
			}
			if (msg.arg1 == 2) {
				Toast.makeText(getActivity().getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.arg1 == 3) {
				Toast.makeText(getActivity().getApplicationContext(), "网络有问题",
						Toast.LENGTH_SHORT).show();
			}
			handler_list5.removeCallbacks(MyRunnable_list5);
		}

	};

	/**
	 * These lifecycle overrides only call the superclass. Running threads are not stopped, so each
	 * handler's getActivity check is what drops results that arrive after the fragment is
	 * detached.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
