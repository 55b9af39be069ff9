/*
 * Holds the app-wide choice of visual variant for each screen or widget, such as call window, dial
 * pad and chat list, read through static getters. A Builder starts every slot at a default, mostly
 * GuiType.Base; chained withX calls override them, and build() runs the private constructor, which
 * copies every value into the static fields. Dashboard and account view types differ: a value
 * stored through PreferenceDataManager overrides the builder's when present. Until build() runs,
 * getters for fields without an initializer return null; each later build() overwrites every field
 * again.
 */
package com.elvalio.itelmobiledialer.Config;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

public class ViewConfig
{
	private static GuiType profileInfoUpdatePage;
	private static GuiType callWindow;
	private static GuiType chatList;
	private static GuiType dialPad;
	private static GuiType callLogList;
	private static GuiType contactList;
	private static ContactPickerType contactPicker;
	private static GuiType messageBubble;
	private static GuiType rechargeWindow;
	private static GuiType callRate;
	private static GuiType didSettings;
	private static GuiType accessNumber;
	private static GuiType signUp;
	private static GuiType chatCreatorContactPicker;
	private static ChatWindowBottomType chatWindowBottomType;
	/**
	 * These seven start at Base, so their getters give Base even before any build(); the other
	 * static fields stay null until then.
	 */
	private static GuiType dialog = GuiType.Base;
	private static GuiType groupDetails = GuiType.Base;
	private static GuiType balanceTransfer = GuiType.Base;
	private static GuiType packagePlans = GuiType.Base;
	private static GuiType contactListView = GuiType.Base;
	private static GuiType settings = GuiType.Base;
	private static GuiType editProfile = GuiType.Base;
	private static GuiType contactDetailsType;
	/**
	 * Unlike the GuiType slots, these two may come from stored preferences rather than the
	 * builder; the constructor decides which.
	 */
	private static DashboardType dashboardType;
	private static AccountViewType accountViewType;
	private static GuiType rechargeReport;
	private static GuiType about;
	private static GuiType userWiseFullCallLogType;
	private static GuiType login;

	public static GuiType getChatCreatorContactPicker() {
		return chatCreatorContactPicker;
	}

	public static GuiType getCallWindow() {
		return callWindow;
	}

	public static GuiType getChatList() {
		return chatList;
	}

	public static GuiType getDialPad() {
		return dialPad;
	}

	public static GuiType getCallLogList() {
		return callLogList;
	}

	public static GuiType getContactList() {
		return contactList;
	}

	public static ContactPickerType getContactPicker() {
		return contactPicker;
	}

	public static GuiType getMessageBubble() {
		return messageBubble;
	}

	public static GuiType getRechargeWindow() {
		return rechargeWindow;
	}

	public static GuiType getCallRate() {
		return callRate;
	}

	public static GuiType getDidSettings() {
		return didSettings;
	}

	public static GuiType getAccessNumber() {
		return accessNumber;
	}

	public static GuiType getSignUp() {
		return signUp;
	}

	public static GuiType getProfileInfoUpdatePage() {
		return profileInfoUpdatePage;
	}

	public static ChatWindowBottomType getChatWindowBottomType() {
		return chatWindowBottomType;
	}

	public static GuiType getGroupDetails() {
		return groupDetails;
	}

	public static GuiType getDialog() {
		return dialog;
	}

	public static GuiType getContactListView() {
		return contactListView;
	}

	public static GuiType getBalanceTransfer() {
		return balanceTransfer;
	}

	public static GuiType getPackagePlans() {
		return packagePlans;
	}

	public static GuiType getSettings() {
		return settings;
	}

	public static GuiType getContactDetailsType() {
		return contactDetailsType;
	}

	public static GuiType getRechargeReport() {
		return rechargeReport;
	}

	public static GuiType getEditProfile() {
		return editProfile;
	}

	public static GuiType getAbout() {
		return about;
	}

	public static GuiType getLogin() {
		return login;
	}

	/**
	 * Called from Builder.build(); although it creates an instance, it writes only static fields,
	 * so its effect is global and the newest build wins.
	 */
	private ViewConfig(Builder builder) {
		callWindow = builder.callWindow;
		chatList = builder.chatList;
		dialPad = builder.dialPad;
		callLogList = builder.callLogList;
		contactList = builder.contactList;
		contactPicker = builder.contactPicker;
		messageBubble = builder.messageBubble;
		rechargeWindow = builder.rechargeWindow;
		callRate = builder.callRate;
		didSettings = builder.didSettings;
		accessNumber = builder.accessNumber;
		chatWindowBottomType = builder.chatWindowBottomType;
		signUp = builder.signUp;
		profileInfoUpdatePage = builder.profileInfoUpdatePage;
		chatCreatorContactPicker = builder.chatCreatorContactPicker;
		dialog = builder.dialog;
		groupDetails = builder.groupDetails;
		balanceTransfer = builder.balanceTransfer;
		packagePlans = builder.packagePlans;
		contactListView = builder.contactListView;
		settings = builder.settings;
		contactDetailsType = builder.contactDetailsType;

		// The preference is read at build time, so a stored dashboard type must exist before
		// build() to take effect, and a later change is not seen by getDashboardType() until the
		// next build(). Example: a null preference with an untouched builder yields ANT; a
		// non-null stored value wins even over an explicit withDashboard().
		DashboardType prefDashboardType = PreferenceDataManager.getDashboardType();
		if (prefDashboardType != null)
		{
			dashboardType = prefDashboardType;
		}
		else
		{
			dashboardType = builder.dashboardType;
		}

		// Same rule for account view: the stored value first, otherwise the builder's, which
		// defaults to MINI.
		AccountViewType prefAccountViewType = PreferenceDataManager.getAccountViewType();
		if (prefAccountViewType != null)
		{
			accountViewType = prefAccountViewType;
		}
		else
		{
			accountViewType = builder.accountViewType;
		}

		editProfile = builder.editProfile;
		userWiseFullCallLogType = builder.userWiseFullCallLogType;
		rechargeReport = builder.rechargeReport;
		about = builder.about;
		login = builder.login;
	}

	/**
	 * Each call gives an independent builder holding the defaults, not the values of the last
	 * build.
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	public static DashboardType getDashboardType() {
		return dashboardType;
	}

	public static AccountViewType getAccountViewType() {
		return accountViewType;
	}

	public static GuiType getUserWiseFullCallLogType() {
		return userWiseFullCallLogType;
	}

	/**
	 * Collects one variant per slot; the defaults below are what build() uses for any slot not
	 * set, so leaving out a call resets that slot even if an earlier build set it.
	 */
	public static final class Builder
	{
		private GuiType callWindow = GuiType.Base;
		private GuiType chatList = GuiType.Base;
		private GuiType dialPad = GuiType.Base;
		private GuiType callLogList = GuiType.Base;
		private GuiType contactList = GuiType.Base;
		/**
		 * Non-GuiType defaults: contact picker Chip and chat window bottom Maxi; dashboard ANT and
		 * account view MINI apply only when no preference is stored.
		 */
		private ContactPickerType contactPicker = ContactPickerType.Chip;
		private GuiType messageBubble = GuiType.Base;
		private GuiType rechargeWindow = GuiType.Base;
		private GuiType callRate = GuiType.Base;
		private GuiType didSettings = GuiType.Base;
		private GuiType accessNumber = GuiType.Base;
		private GuiType signUp = GuiType.Base;
		private GuiType profileInfoUpdatePage = GuiType.Base;
		private ChatWindowBottomType chatWindowBottomType = ChatWindowBottomType.Maxi;
		private GuiType chatCreatorContactPicker = GuiType.Base;
		private GuiType dialog = GuiType.Base;
		private GuiType groupDetails = GuiType.Base;
		private GuiType balanceTransfer = GuiType.Base;
		private GuiType packagePlans = GuiType.Base;
		private GuiType contactListView = GuiType.Base;
		private GuiType settings = GuiType.Base;
		private GuiType contactDetailsType = GuiType.Base;
		private GuiType editProfile = GuiType.Base;
		private DashboardType dashboardType = DashboardType.ANT;
		private AccountViewType accountViewType = AccountViewType.MINI;
		private GuiType userWiseFullCallLogType = GuiType.Base;
		private GuiType rechargeReport = GuiType.Base;
		private GuiType about = GuiType.Base;
		public GuiType login = GuiType.Base;

		private Builder() {
		}

		/**
		 * Each setter stores the value unchecked, null included, and returns this so calls can be
		 * chained before build().
		 */
		public Builder withCallWindow(GuiType val) {
			callWindow = val;
			return this;
		}

		public Builder withChatList(GuiType val) {
			chatList = val;
			return this;
		}

		public Builder withDialPad(GuiType val) {
			dialPad = val;
			return this;
		}

		public Builder withCallLogList(GuiType val) {
			callLogList = val;
			return this;
		}

		public Builder withContactList(GuiType val) {
			contactList = val;
			return this;
		}

		public Builder withContactPicker(ContactPickerType val) {
			contactPicker = val;
			return this;
		}

		public Builder withMessageBubble(GuiType val) {
			messageBubble = val;
			return this;
		}

		public Builder withRechargeWindow(GuiType val) {
			rechargeWindow = val;
			return this;
		}

		public Builder withCallRate(GuiType val) {
			callRate = val;
			return this;
		}

		public Builder withDIDSettings(GuiType val) {
			didSettings = val;
			return this;
		}

		public Builder withAccessNumber(GuiType val) {
			accessNumber = val;
			return this;
		}

		public Builder withSignUp(GuiType val) {
			signUp = val;
			return this;
		}

		public Builder withProfileInfoUpdatePage(GuiType val) {
			profileInfoUpdatePage = val;
			return this;
		}

		public Builder withChatWindowBottomType(ChatWindowBottomType val) {
			chatWindowBottomType = val;
			return this;
		}

		public Builder withChatCreatorContactPicker(GuiType val) {
			chatCreatorContactPicker = val;
			return this;
		}

		public Builder withDialog(GuiType val) {
			dialog = val;
			return this;
		}

		public Builder withContactListView(GuiType val) {
			contactListView = val;
			return this;
		}

		public Builder withGroupDetails(GuiType val) {
			groupDetails = val;
			return this;
		}

		public Builder withBalanceTransfer(GuiType val) {
			balanceTransfer = val;
			return this;
		}

		public Builder withPackagePlans(GuiType val) {
			packagePlans = val;
			return this;
		}

		public Builder withSettings(GuiType val) {
			settings = val;
			return this;
		}

		public Builder withContactDetailsType(GuiType val) {
			contactDetailsType = val;
			return this;
		}

		/**
		 * Only a fallback: a non-null stored dashboard preference overrides this at build().
		 */
		public Builder withDashboard(DashboardType val) {
			dashboardType = val;
			return this;
		}

		/**
		 * Only a fallback: a non-null stored account view preference overrides this at build().
		 */
		public Builder withAccountView(AccountViewType val) {
			accountViewType = val;
			return this;
		}

		public Builder withRechargeReport(GuiType val) {
			rechargeReport = val;
			return this;
		}

		public Builder withEditProfile(GuiType val) {
			editProfile = val;
			return this;
		}

		/**
		 * Kept as a GuiType and returned as one by getUserWiseFullCallLogType().
		 */
		public Builder withUserWiseFullCallLogType(GuiType val) {
			userWiseFullCallLogType = val;
			return this;
		}

		public Builder withAbout(GuiType val) {
			about = val;
			return this;
		}

		public Builder withLogin(GuiType val) {
			login = val;
			return this;
		}

		/**
		 * Each call makes a new ViewConfig and so replaces all static values; the returned object
		 * carries nothing beyond what the static getters expose.
		 */
		public ViewConfig build() {
			return new ViewConfig(this);
		}
	}
}
