/*
 * Holds process-wide on/off flags for which sections a settings page shows, set through a builder
 * and read through static getters. Builder collects flags with chained withX calls, and build()
 * copies all eight into the static fields, so every caller sees them, not only the holder of the
 * returned object. Until build() first runs, every getter returns false; each later build()
 * replaces all eight flags at once.
 */
package com.elvalio.itelmobiledialer.Config;

public class SettingsPageConfiguration
{
	/**
	 * Static, so one value is shared process-wide; Builder.build() writes it through an instance
	 * reference, which still targets this shared field.
	 */
	private static boolean profile;
	private static boolean chats;
	private static boolean notifications;
	private static boolean dataUsages;
	private static boolean about;
	private static boolean accountPrivacy;
	private static boolean blockedContacts;
	private static boolean chatStorage;

	public static boolean hasAccountPrivacy() {
		return accountPrivacy;
	}

	public static boolean hasProfile() {
		return profile;
	}

	public static boolean hasChats() {
		return chats;
	}

	public static boolean hasNotifications() {
		return notifications;
	}

	public static boolean hasDataUsages() {
		return dataUsages;
	}

	public static boolean hasAbout() {
		return about;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static boolean hasBlockedContacts() {
		return blockedContacts;
	}

	public static boolean hasChatStorage() {
		return chatStorage;
	}

	public static final class Builder
	{
		/**
		 * Every flag starts false, so any flag not set on this builder is switched off by build(),
		 * even if an earlier build turned it on.
		 */
		private boolean accountPrivacy;
		private boolean profile;
		private boolean chats;
		private boolean notifications;
		private boolean dataUsages;
		private boolean about;
		private boolean chatStorage;
		private boolean blockContacts;

		private Builder() {
		}

		public Builder withAccountPrivacy(boolean accountPrivacy) {
			this.accountPrivacy = accountPrivacy;
			return this;
		}

		public Builder withProfile(boolean profile) {
			this.profile = profile;
			return this;
		}

		public Builder withChats(boolean chats) {
			this.chats = chats;
			return this;
		}

		public Builder withNotifications(boolean notifications) {
			this.notifications = notifications;
			return this;
		}

		public Builder withDataUsages(boolean dataUsages) {
			this.dataUsages = dataUsages;
			return this;
		}

		public Builder withAbout(boolean about) {
			this.about = about;
			return this;
		}

		/**
		 * Feeds hasBlockedContacts(); the builder field is named blockContacts, and build() copies
		 * it into blockedContacts.
		 */
		public Builder withBlockContacts(boolean val) {
			blockContacts = val;
			return this;
		}

		public Builder withChatStorage(boolean val) {
			chatStorage = val;
			return this;
		}

		/**
		 * Returns a fresh instance, but all its assignments land on static fields, so the result
		 * and the static getters report the same values.
		 */
		public SettingsPageConfiguration build() {
			SettingsPageConfiguration settingsPageConfiguration = new SettingsPageConfiguration();
			settingsPageConfiguration.accountPrivacy = this.accountPrivacy;
			settingsPageConfiguration.profile = this.profile;
			settingsPageConfiguration.chats = this.chats;
			settingsPageConfiguration.notifications = this.notifications;
			settingsPageConfiguration.dataUsages = this.dataUsages;
			settingsPageConfiguration.about = this.about;
			settingsPageConfiguration.blockedContacts = this.blockContacts;
			settingsPageConfiguration.chatStorage = this.chatStorage;
			return settingsPageConfiguration;
		}
	}
}
