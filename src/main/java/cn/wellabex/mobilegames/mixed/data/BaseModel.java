package cn.wellabex.mobilegames.mixed.data;

/**
 * Empty model type with no fields or methods.
 */
public class BaseModel {
}
