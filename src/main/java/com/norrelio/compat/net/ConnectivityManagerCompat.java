/*
 * Wraps the platform connectivity service so callers can watch the default network and look up
 * link properties and network info across platform versions. From Android N, a registered
 * NetworkCallbackCompat is backed by a platform NetworkCallback. Below N it is backed by a
 * BroadcastReceiver for the connectivity-change broadcast, whose extras are translated into the
 * same four callbacks. Register and unregister share a map from each compat callback to its
 * platform object, guarded by synchronizing on the map. Networks are identified by a Network
 * handle where available and otherwise by an integer network type, and lookups try the handle
 * first.
 */
package com.norrelio.compat.net;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ConnectivityManagerCompat {
	private final static String TAG = ConnectivityManagerCompat.class.getSimpleName();
	private final static boolean DEBUG = false;

	/**
	 * Base class with empty handlers, so subclasses override only the events they need; each event
	 * receives freshly wrapped NetworkCompat objects.
	 */
	public static class NetworkCallbackCompat {
		public void onAvailable(NetworkCompat network) {

		}

		public void onLinkPropertiesChanged(NetworkCompat network, LinkPropertiesCompat linkProperties) {

		}

		public void onLost(NetworkCompat network) {

		}

		public void onUnavailable() {

		}
	}

	/**
	 * Resolved only below Lollipop; it stays null otherwise or if the lookup fails.
	 */
	private final static Method CONNECTIVITY_MANAGER_GET_LINK_PROPERTIES_BY_TYPE;

	static {
		Method getLinkProperties = null;

		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				getLinkProperties = ConnectivityManager.class.getMethod("getLinkProperties", new Class[] { int.class });
			}
		} catch (Exception e) {
			getLinkProperties = null;
		}

		CONNECTIVITY_MANAGER_GET_LINK_PROPERTIES_BY_TYPE = getLinkProperties;
	}

	/**
	 * Returns null when the connectivity service is unavailable.
	 */
	public static ConnectivityManagerCompat getInstance(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) {
			return null;
		}

		return new ConnectivityManagerCompat(context, connectivityManager);
	}

	private final Context mContext;
	private final ConnectivityManager mConnectivityManager;
	/**
	 * Keys are compat callbacks, matched by their equals and hashCode; values are the platform
	 * NetworkCallback or BroadcastReceiver that must be handed back when unregistering.
	 */
	private final Map<NetworkCallbackCompat, Object> mNetworkCallbackMap = new HashMap<NetworkCallbackCompat, Object>();

	private ConnectivityManagerCompat(Context context, ConnectivityManager connectivityManager) {
		mContext = context;
		mConnectivityManager = connectivityManager;
	}

	public ConnectivityManager getConnectivityManager() {
		return mConnectivityManager;
	}

	@SuppressLint("NewApi")
	public void registerDefaultNetworkCallback(final NetworkCallbackCompat callbackCompat) {
		// Registering a callback that is already in the map is a no-op.
		synchronized (mNetworkCallbackMap) {
			if (mNetworkCallbackMap.containsKey(callbackCompat)) {
				return;
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					NetworkCompat networkCompat = new NetworkCompat(network);

					callbackCompat.onAvailable(networkCompat);
				}

				@Override
				public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
					NetworkCompat networkCompat = new NetworkCompat(network);
					LinkPropertiesCompat linkPropertiesCompat = new LinkPropertiesCompat(linkProperties);

					callbackCompat.onLinkPropertiesChanged(networkCompat, linkPropertiesCompat);
				}

				@Override
				public void onLost(Network network) {
					NetworkCompat networkCompat = new NetworkCompat(network);

					callbackCompat.onLost(networkCompat);
				}

				@Override
				public void onUnavailable() {
					callbackCompat.onUnavailable();
				}
			};

			// The entry is stored only after the platform accepts the registration, so a
			// registration that throws leaves no entry.
			mConnectivityManager.registerDefaultNetworkCallback(networkCallback);

			synchronized (mNetworkCallbackMap) {
				mNetworkCallbackMap.put(callbackCompat, networkCallback);
			}
		} else {
			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// With connectivity present, a failover broadcast suppresses onAvailable. A
					// no-connectivity broadcast reports onLost, and a broadcast naming no network
					// reports onUnavailable.
					boolean networkFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
					boolean networkNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

					Network network = null;
					NetworkCompat networkCompat = null;

					// From M the broadcast may carry a Network handle; if it is absent, or below
					// M, the legacy type extra is used, with -1 meaning none.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						network = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK);

						if (network != null) {
							networkCompat = new NetworkCompat(network);
						}
					}

					if (networkCompat == null) {
						int networkType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);

						if (networkType >= 0) {
							networkCompat = new NetworkCompat(networkType);
						}
					}

					if (networkCompat != null) {
						if (!networkNoConnectivity) {
							if (!networkFailover) {
								callbackCompat.onAvailable(networkCompat);
							}
						} else {
							callbackCompat.onLost(networkCompat);
						}
					} else {
						callbackCompat.onUnavailable();
					}
				}
			};

			IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

			// Registered on the stored context, and unregisterNetworkCallback unregisters through
			// that same context.
			mContext.registerReceiver(receiver, intentFilter);

			synchronized (mNetworkCallbackMap) {
				mNetworkCallbackMap.put(callbackCompat, receiver);
			}
		}
	}

	@SuppressLint("NewApi")
	public void unregisterNetworkCallback(NetworkCallbackCompat callbackCompat) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			ConnectivityManager.NetworkCallback networkCallback;

			synchronized (mNetworkCallbackMap) {
				networkCallback = (ConnectivityManager.NetworkCallback) mNetworkCallbackMap.remove(callbackCompat);
			}

			if (networkCallback != null) {
				mConnectivityManager.unregisterNetworkCallback(networkCallback);
			}
		} else {
			BroadcastReceiver receiver;

			synchronized (mNetworkCallbackMap) {
				receiver = (BroadcastReceiver) mNetworkCallbackMap.remove(callbackCompat);
			}

			if (receiver != null) {
				mContext.unregisterReceiver(receiver);
			}
		}
	}

	@SuppressLint({ "NewApi", "ObsoleteSdkInt" })
	public LinkPropertiesCompat getLinkProperties(Network network) {
		LinkProperties linkProperties = mConnectivityManager.getLinkProperties(network);

		if (linkProperties == null) {
			return null;
		}

		return new LinkPropertiesCompat(linkProperties);
	}

	/**
	 * From API 21, scans all networks and returns the first match by type that has link
	 * properties. Earlier versions call the reflected method, rethrowing exceptions from the
	 * target unchecked and ignoring other reflection failures, including a missing method.
	 */
	public LinkPropertiesCompat getLinkProperties(int type) {
		int sdkInt = Build.VERSION.SDK_INT;
		LinkProperties linkProperties = null;

		if (sdkInt >= 21) {
			for (Network network : mConnectivityManager.getAllNetworks()) {
				NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);

				if (networkInfo != null && networkInfo.getType() == type) {
					linkProperties = mConnectivityManager.getLinkProperties(network);

					if (linkProperties != null) {
						break;
					}
				}
			}
		} else {
			try {
				linkProperties = (LinkProperties) CONNECTIVITY_MANAGER_GET_LINK_PROPERTIES_BY_TYPE.invoke(mConnectivityManager, type);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getTargetException());
			} catch (Exception e) {

			}
		}

		if (linkProperties == null) {
			return null;
		}

		return new LinkPropertiesCompat(linkProperties);
	}

	/**
	 * Prefers the Network handle; falls back to the type lookup when there is no handle or the
	 * platform is below Lollipop, and returns null for a negative type.
	 */
	public LinkPropertiesCompat getLinkProperties(NetworkCompat network) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Network n = network.getNetwork();

			if (n != null) {
				return getLinkProperties(n);
			}
		}

		int type = network.getNetworkType();

		if (type >= 0) {
			return getLinkProperties(type);
		}

		return null;
	}


	@SuppressLint("MissingPermission")
	public NetworkInfo getNetworkInfo(NetworkCompat network) {
		NetworkInfo networkInfo;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Network n = network.getNetwork();

			if (n != null) {
				return mConnectivityManager.getNetworkInfo(n);
			}
		}

		// From N, a type-only network is matched by scanning all networks; below N the by-type
		// query is used directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			int type = network.getNetworkType();

			if (type >= 0) {
				for (Network n : mConnectivityManager.getAllNetworks()) {
					networkInfo = mConnectivityManager.getNetworkInfo(n);

					if (networkInfo != null && networkInfo.getType() == type) {
						return networkInfo;
					}
				}
			}
		} else {
			int type = network.getNetworkType();

			if (type >= 0) {
				return mConnectivityManager.getNetworkInfo(type);
			}
		}

		return null;
	}

	public NetworkInfo getActiveNetworkInfo() {
		return mConnectivityManager.getActiveNetworkInfo();
	}

	/**
	 * Below M the active network is represented only by its type.
	 */
	@SuppressLint({ "NewApi", "ObsoleteSdkInt" })
	public NetworkCompat getActiveNetwork() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Network network = mConnectivityManager.getActiveNetwork();

			if (network != null) {
				return new NetworkCompat(network);
			}
		} else {
			NetworkInfo networkInfo = getActiveNetworkInfo();

			if (networkInfo != null) {
				return new NetworkCompat(networkInfo.getType());
			}
		}

		return null;
	}
}
