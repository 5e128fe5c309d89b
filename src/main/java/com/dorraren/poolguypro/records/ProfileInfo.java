package com.dorraren.poolguypro.records;

public class ProfileInfo {
	private String teamName;
	private String nickname;
	private String phone;
	private String fullName;
	private String region;
	private String city;
	private String country;
	private String bio;
	private String emailAddress;
	private String avatarUrl;
	private int level;
	private int points;

	public ProfileInfo() {

	}

	public String getTeamName() {
		return teamName;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getLevel() {
		return level;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegion() {
		return region;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getBio() {
		return bio;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getPoints() {
		return points;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
