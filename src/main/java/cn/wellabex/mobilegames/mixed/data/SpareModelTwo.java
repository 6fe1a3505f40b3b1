package cn.wellabex.mobilegames.mixed.data;

/**
 * Empty type with no fields or methods.
 */
public class SpareModelTwo {
}
