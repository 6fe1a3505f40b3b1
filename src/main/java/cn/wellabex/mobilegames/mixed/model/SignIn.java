package cn.wellabex.mobilegames.mixed.model;

/**
 * The result of a sign-in: days signed in a row and the points and experience gained.
 */
public class SignIn {
	public String loginnum, credit, experience;
}
