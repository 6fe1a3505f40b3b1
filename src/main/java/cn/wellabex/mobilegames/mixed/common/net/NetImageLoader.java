package cn.wellabex.mobilegames.mixed.common.net;

/**
 * The image loader under the name the list adapters use; see {@link ImageLoader}.
 */
public class NetImageLoader extends ImageLoader {
}
