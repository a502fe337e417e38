package com.welvaren.facebook;

/**
 * What FBShareInformation posts: name, description ("{}" stands for the invite code), picture URL, and the shared
 * link and invite code.
 */
public class FBShareDoc {
	public static String link;
	public static String inviteCode;

	private String name;
	private String description;
	private String picture;

	public FBShareDoc(String name, String description, String picture) {
		this.name = name;
		this.description = description;
		this.picture = picture;
	}

	public static String getInviteCode() {
		return inviteCode;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPicture() {
		return picture;
	}
}
