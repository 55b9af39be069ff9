/*
 * Takes text or files shared from other apps through ACTION_SEND or ACTION_SEND_MULTIPLE and
 * forwards them to chats the user picks from two paged lists, recent and other.
 * handleDataFromOtherApps fills textToSend or filePathList. The picked chats are held in the
 * MessageForwardSelectedItems singleton, which onPickerStateChanges updates and
 * forwardMessageAndExit reads. Text goes out as local broadcasts to the dialer, and files go
 * through HTTP helpers. When a chat is already active in ChatProperties, the picker is skipped and
 * the active target is used as the only recipient.
 */
package com.elvalio.itelmobiledialer.chat.forward;

import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.Target;
import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModelOwner;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.FileTransferViaHTTPHelper;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ShareFromExternalAppActivity extends BaseActivity implements PickerListener,
		FilterableViewModelOwner {

	/**
	 * Each adapter feeds one RecyclerView: adapter backs otherList and adapterRecent backs
	 * recentList.
	 */
	MessageForwardItemAdapter adapter, adapterRecent;
	MessageForwardViewModel model;
	MessageForwardViewModelRecent modelRecent;
	TextView selectionName;
	/**
	 * Stays null unless the incoming share had a text/ MIME type; forwardMessageAndExit sends it
	 * only when it is non-empty.
	 */
	String textToSend;
	/**
	 * A new list is made on each handleDataFromOtherApps call, and paths are added to it from the
	 * permission callbacks.
	 */
	ArrayList<String> filePathList;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_forward_activity_layout);

		// Runs before the view is built, so the shared payload is gathered (or permission is
		// requested) first.
		handleDataFromOtherApps();
		initView();
		handleToolbar();
		loadData();

		// Comes before the direct-send branch, which adds to the same singleton selection that
		// forwardMessageAndExit later reads.
		MessageForwardSelectedItems.getInstance().reinitialize();


		// With a chat already open, the user is not asked to pick; the message goes straight to
		// Target.target and the activity finishes.
		if (ChatProperties.isActiveForAnyOne()){
			directSendMessageAndExit();
		}

	}

	private void directSendMessageAndExit() {
		MessageForwardSingleItem item =new MessageForwardSingleItem();
		// Target.target holds a group id for group chats and a number otherwise, so exactly one of
		// groupId and number is set.
		item.groupId = ChatProperties.isGroupChat ? Target.target: null;
		item.number = ChatProperties.isGroupChat ? null: Target.target;

		MessageForwardSelectedItems.getInstance().addItem(item);

		forwardMessageAndExit();

	}

	private void initView() {
		selectionName = findViewById(R.id.selectionName);

		adapter= new MessageForwardItemAdapter(this);
		adapterRecent = new MessageForwardItemAdapter(this);

		RecyclerView list = findViewById(R.id.otherList);
		list.setAdapter(adapter);

		RecyclerView listRecent = findViewById(R.id.recentList);
		listRecent.setAdapter(adapterRecent);

		// The panel and button stay hidden until at least one chat is picked; onPickerStateChanges
		// shows and hides them.
		findViewById(R.id.forwardingPanel).setVisibility(View.GONE);
		findViewById(R.id.fabForward).setVisibility(View.GONE);
	}

	private void handleToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayShowTitleEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setTitle(getString(R.string.forward_to));
		}
	}

	private void loadData() {
		model = ViewModelProviders.of(this).get(MessageForwardViewModel.class);
		modelRecent = ViewModelProviders.of(this).get(MessageForwardViewModelRecent.class);

		watchViewModel();
	}

	@Override
	public void watchViewModel() {
		// search calls this again after filtering, so the adapters observe whatever getPagedData
		// returns once the filter is applied.
		model.getPagedData().observe(this, pagedList -> adapter.submitList(pagedList));
		modelRecent.getPagedData().observe(this, pagedList -> adapterRecent.submitList(pagedList));
	}

	@Override
	public void search(String searchString) {
		// Both lists are filtered with the same string on every keystroke, through
		// onQueryTextChange.
		model.filter(this, searchString);
		modelRecent.filter(this, searchString);

		watchViewModel();
	}

	/**
	 * Set in onCreateOptionsMenu; it stays null when the inflated menu has no search item.
	 */
	protected SearchView searchView;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dashboard, menu);
		MenuItem searchItem = menu.findItem(R.id.app_bar_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		searchView = null;
		if (searchItem != null) {
			searchView = (SearchView) searchItem.getActionView();
			setSearchCursorColorToAccent(searchView);
		}
		if (searchView != null) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(true);
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Returning false leaves a submit to the default SearchView handling;
					// filtering already happens on each text change.
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					search(newText);
					return true;
				}
			});
		}

		return true;
	}

	/**
	 * Uses reflection on TextView's private mCursorDrawableRes field to swap the cursor drawable.
	 * If the field cannot be found or set, the stack trace is printed and the default cursor
	 * stays.
	 */
	private void setSearchCursorColorToAccent(SearchView searchView) {
		AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
		try {
			Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
			mCursorDrawableRes.set(searchTextView, R.drawable.cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPickerStateChanges(MessageForwardSingleItem item) {
		// The picker reports both selecting and deselecting; the same item object is added or
		// removed from the singleton.
		if (item.isSelected)
			MessageForwardSelectedItems.getInstance().addItem(item);
		else
			MessageForwardSelectedItems.getInstance().removeItem(item);

		StringBuilder sb = new StringBuilder();

		List<MessageForwardSingleItem> list = MessageForwardSelectedItems.getInstance().getSelectedItem();
		if(list.size()>0){
			findViewById(R.id.forwardingPanel).setVisibility(View.VISIBLE);
			findViewById(R.id.fabForward).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.forwardingPanel).setVisibility(View.GONE);
			findViewById(R.id.fabForward).setVisibility(View.GONE);
		}

		// Joins the picked names with ", ", for example A, B, C gives "A, B, C"; an empty
		// selection gives "".
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i).name);

			if (i < list.size() - 1)
				sb.append(", ");
		}

		selectionName.setText(sb.toString());
	}

	/**
	 * Text shares are read at once. Stream shares first request storage permission, and the URIs
	 * are resolved to paths only in the grant callback. If permission is refused, a toast is shown
	 * and the activity finishes.
	 */
	private void handleDataFromOtherApps() {
		Intent receivedIntent = getIntent();
		String action = receivedIntent.getAction();
		String type = receivedIntent.getType();
		filePathList = new ArrayList<>();
		Log.w("ShareExternalData", "handleDataFromOtherApps: Type :" + type);
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("text/")) {
				Log.w("ShareExternalData", "handleDataFromOtherApps: Text: " + receivedIntent.getStringExtra(Intent.EXTRA_TEXT));
				textToSend = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
			} else {
				DangerousPermission.StoragePermission.getAccess(ShareFromExternalAppActivity.this).requestPermission(ShareFromExternalAppActivity.this, new AppPermissionListener() {
					@Override
					public void onPermissionGranted() {
						downloadUnDownloadedFile();
						try {
							Uri FileURI = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
							// A missing EXTRA_STREAM makes FileURI null; the resulting exception
							// reaches the outer catch, which shows a toast and finishes.
							if (!FileURI.toString().startsWith("content://")) {

								try {
									Log.w("ShareExternalData", "handleDataFromOtherApps: FileURI: " + " Received data:  " + FileURI);
									String filePath;
									if (FileURI.toString().startsWith("file://")) {
										filePath = FileURI.toString().replace("file://", "");
									} else {
										filePath = getRealPathFromURI((Uri) receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM));
									}
									// Paths inside the app's own data directory are dropped, as
									// are null lookups.
									if (filePath != null && !isInsideAppDataDir(filePath))
										filePathList.add(filePath);
									// Returning skips the copy step below. If resolving the path
									// throws, control falls through and the URI is copied as
									// content instead.
									return;
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
							// Copy the shared content into the received media directory
							try {
								Uri contentURI = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);

								ContentResolver cR = getContentResolver();
								MimeTypeMap mime = MimeTypeMap.getSingleton();
								String mimeType = cR.getType(contentURI);
								// MimeTypeMap may not know the type. In that case the subtype is
								// used, for example "text/x-custom;charset=utf-8" splits into
								// "x-custom;charset=utf-8" and then into "x-custom". A type with
								// more than one slash keeps a null extension.
								String extension = mime.getExtensionFromMimeType(mimeType);
								if (extension == null && mimeType != null) {
									if (mimeType.split("/").length == 2) {
										extension = mimeType.split("/")[1];
									}
									if (extension != null && extension.contains(";")) {
										extension = extension.split(";")[0];
									}
								}
								InputStream is = null;
								OutputStream outputStream = null;
								// The copy is named with the current millisecond count plus the
								// extension, for example <millis>.pdf, or with no dot when no
								// extension was found.
								File tempDest = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), System.currentTimeMillis() + (extension != null ? "." + extension : ""));
								try {
									is = getContentResolver().openInputStream(contentURI);
									outputStream = new FileOutputStream(tempDest);
									int read = 0;
									byte[] bytes = new byte[1024];
									while ((read = is.read(bytes)) != -1) {
										outputStream.write(bytes, 0, read);
									}
								} finally {
									// The nested finally closes the input stream even if closing
									// the output stream throws.
									try {
										if (outputStream != null) outputStream.close();
									} finally {
										if (is != null) is.close();
									}
								}
								// A path is added only after the whole stream has been copied; any
								// failure goes to the catch, which shows a toast and finishes.
								filePathList.add(tempDest.getAbsolutePath());
								Log.w("ShareExternalData", "handleDataFromOtherApps: ContentURI: " + contentURI + " Extension: " + extension + " generated file path: " + tempDest.getAbsolutePath());
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(ShareFromExternalAppActivity.this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
								finishActivityAndSendBroadCast();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ShareFromExternalAppActivity.this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
							finishActivityAndSendBroadCast();
						}
					}

					@Override
					public void onPermissionRejected() {
						Toast.makeText(ShareFromExternalAppActivity.this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
						finishActivityAndSendBroadCast();
					}
				});
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			DangerousPermission.StoragePermission.getAccess(ShareFromExternalAppActivity.this).requestPermission(ShareFromExternalAppActivity.this, new AppPermissionListener() {
				@Override
				public void onPermissionGranted() {
					downloadUnDownloadedFile();
					try {
						ArrayList<Uri> uriList = receivedIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
						Log.w("ShareExternalData", "handleDataFromOtherApps: received image array: " + uriList.size());
						if (uriList != null) {
							for (int i = 0; i < uriList.size(); i++) {
								// Each URI is resolved on its own, so one failure shows a toast
								// but the remaining URIs are still tried.
								try {
									String uri = uriList.get(i).toString();
									String filePath = uri.startsWith("file://") ? uri.replace("file://", "") : getRealPathFromURI(uriList.get(i));
									if (filePath != null && !isInsideAppDataDir(filePath))
										filePathList.add(filePath);
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(ShareFromExternalAppActivity.this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onPermissionRejected() {
					Toast.makeText(ShareFromExternalAppActivity.this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
					finishActivityAndSendBroadCast();
				}
			});
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The separator is
	 * appended so a sibling such as "<dataDir>2" does not match. If canonicalising throws, the
	 * path is treated as inside and excluded.
	 */
	private boolean isInsideAppDataDir(String path) {
		try {
			String target = new File(path).getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Reads the MediaStore DATA column from the first row. A null cursor or an empty result throws
	 * here, and the callers catch it.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * The signal goes to the dialer only when this activity is alone in the front task; finish()
	 * runs in every case.
	 */
	void finishActivityAndSendBroadCast(){
		if(ifLastTask()) {
			SimpleBroadcaster.sendSignalToDialer("last_activity_share");
		}
		finish();
	}

	/**
	 * Looks at the first entry from getRunningTasks and needs both a single activity and this
	 * class on top.
	 */
	boolean ifLastTask(){
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo>  taskList;
		taskList = am.getRunningTasks(10);
		if(taskList.get(0).numActivities == 1 && taskList.get(0).topActivity.getClassName().equals(getClass().getName())){
			return true;
		}
		return false;
	}

	public void forwardMessage(View view) {
		forwardMessageAndExit();
	}

	/**
	 * Text goes to each picked chat once. Every file goes to every chat, so 2 files and 3 chats
	 * make 6 sends. The activity finishes even when nothing is picked. If permission is refused,
	 * only the text is sent.
	 */
	public void forwardMessageAndExit() {
		if (MessageForwardSelectedItems.getInstance().getSelectedItem().size() > 0) {
			for (MessageForwardSingleItem singleItem : MessageForwardSelectedItems.getInstance().getSelectedItem()) {
				if (textToSend != null && textToSend.length() > 0) {
					// A set group id takes precedence, and the group path is used; otherwise the
					// number is used. The e2e flag is always 0 here.
					if (singleItem.getGroupId() != null) {
						sendGroupIntentMessageToDialer("outgoinggroupmessage", singleItem.groupId, textToSend, 0);
					} else {
						sendIntentMessageToDialer("outgoingmessage", singleItem.number, textToSend, 0);
					}
				}
			}

			if (filePathList != null && filePathList.size() > 0) {
				// Storage permission is asked for again before the upload because sending needs to
				// read the files.
				DangerousPermission.StoragePermission.getAccess(ShareFromExternalAppActivity.this).requestPermission(ShareFromExternalAppActivity.this, new AppPermissionListener() {
					@Override
					public void onPermissionGranted() {
						downloadUnDownloadedFile();
						for (String filePath : filePathList) {
							for (MessageForwardSingleItem singleItem : MessageForwardSelectedItems.getInstance().getSelectedItem()) {
								if (singleItem.getGroupId() != null) {
									sendFileToGroupViaHTTP(filePath, singleItem.groupId, "");
								} else {
									FileTransferViaHTTPHelper.sendFileToContact(ShareFromExternalAppActivity.this, singleItem.number, filePath, "");
								}
							}
						}
					}

					@Override
					public void onPermissionRejected() {

					}
				});
			}
		}
		finish();
	}

	/**
	 * The group and one-to-one senders share one broadcast action. The extra key (the type
	 * argument) tells the dialer what kind of message the MessageBag carries.
	 */
	private void sendGroupIntentMessageToDialer(String type, String group_id, String message, int encrypted_message) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		MessageBag messageBag = MessageBag.newBuilder().messageData(message).groupId(group_id).e2e(encrypted_message).build();
		intent.putExtra(type, messageBag);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendIntentMessageToDialer(String type, String number, String message, int encrypted_message) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		MessageBag messageBag = MessageBag.newBuilder().messageData(message).number(number).e2e(encrypted_message).build();
		intent.putExtra(type, messageBag);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	/**
	 * Builds a local log entry whose content uses the marker format the file transfer relies on,
	 * with an empty number because the target is a group. The same callerId is passed as callId in
	 * the upload broadcast, so the log entry and the upload refer to one message.
	 */
	private void sendFileToGroupViaHTTP(String filePath, String gid, String caption) {
		MessageEntry m = new MessageEntry();
		m.content = "senderSendFILESender:{{{" + filePath + ":::::" + caption + "}}}";
		m.number = "";
		m.time = System.currentTimeMillis();
		m.type = 0;
		m.status = 0;
		m.delivery_status = -1;
		m.callerId = System.currentTimeMillis() + m.number + Util.random();
		m.filePath = filePath;
		m.groupId = gid;
		m.isEncrypted = 0;
		// The log write runs through Executor, while the upload broadcast below is sent directly
		// from this thread.
		Executor.ex(() -> MessageRepo.get().createMessageLog(m));
		sendIntentMessageFileUploadToDialer(gid, filePath, m.callerId, caption, 0);
	}

	private void sendIntentMessageFileUploadToDialer(String to, String fileToUpload, String callId,
													 String caption, int e2e) {
		Log.d("Jorin", "File TransfersendIntentMessageFileUploadToDialer");

		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("fileupload",
				MessageBag.newBuilder().groupId(to).filePath(fileToUpload)
						.callId(callId).caption(caption).e2e(e2e).build());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Sent after each storage permission grant. It asks the dialer to process files that were not
	 * downloaded while storage permission was missing. It goes through QuickBroadCaster rather
	 * than LocalBroadcastManager.
	 */
	void downloadUnDownloadedFile() {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
		QuickBroadCaster.broadcast(intent);
	}
}
