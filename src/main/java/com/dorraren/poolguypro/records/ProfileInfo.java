/*
 * Mutable profile record holding an account number, names, phone and email, a street address with
 * city and zip code, a monthly rate, an id and a state. Every value passes through plain getters
 * and setters with no checks or conversion.
 */
package com.dorraren.poolguypro.records;

public class ProfileInfo {
	private String accountNumber;
	private String street;
	private String city;
	private String email;
	private String firstName;
	/**
	 * Stored on its own. Nothing here derives it from firstName and lastName or keeps the three in
	 * step.
	 */
	private String fullName;
	private String lastName;
	/**
	 * Kept as text, so any parsing into a number is left to the code that reads it.
	 */
	private String monthlyRate;
	private String phone;
	private String zipCode;
	private int id;
	/**
	 * Unlike the other address parts, this is an int. Because the constructor is empty, it and id
	 * start at 0 until set.
	 */
	private int state;

	public ProfileInfo() {

	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getStreet() {
		return street;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getId() {
		return id;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setMonthlyRate(String monthlyRate) {
		this.monthlyRate = monthlyRate;
	}

	public String getMonthlyRate() {
		return monthlyRate;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public int getState() {
		return state;
	}

	public String getZipCode() {
		return zipCode;
	}
}
