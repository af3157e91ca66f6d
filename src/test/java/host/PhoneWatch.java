package host;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The watch paired with the phone, as Play services' Wearable API shows it: one connected node.
 * Each message that the app sends it is kept and printed as one line ({@code (watch) } and its JSON);
 * a step {@code watch JSON} hands the app's listener service (the manifest's MESSAGE_RECEIVED
 * service) a message from the watch on "/carnet", on that service's own thread.
 */
public final class PhoneWatch implements NodeApi, MessageApi, Node {

	/** While true, the app's Wearable API client connects ({@link ShadowWearableClient}). */
	static volatile boolean paired;

	private static final Queue<String> unprinted = new ConcurrentLinkedQueue<>();
	private static final ExecutorService listenerThread = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "wearable-listener");
		thread.setDaemon(true);
		return thread;
	});
	private static WearableListenerService listener;
	private static int requests;

	/** The messages the app has sent to the watch, as JSON, oldest first. */
	public final Queue<String> received = new ConcurrentLinkedQueue<>();

	private PhoneWatch() {
	}

	/** Pairs a watch with the phone: the Wearable API's nodes and messages are this watch's. */
	public static PhoneWatch pair() {
		PhoneWatch watch = new PhoneWatch();
		ReflectionHelpers.setStaticField(Wearable.class, "NodeApi", watch);
		ReflectionHelpers.setStaticField(Wearable.class, "MessageApi", watch);
		paired = true;
		return watch;
	}

	/** A message from the watch, as Play services hands it to the app's listener service. */
	public static void deliver(Application app, String json) throws ClassNotFoundException {
		if (listener == null) {
			ResolveInfo found = app.getPackageManager().resolveService(new Intent(MessageApi.ACTION_MESSAGE_RECEIVED,
					Uri.parse("wear://watch/carnet")).setPackage(app.getPackageName()), 0);
			listener = (WearableListenerService) Robolectric.buildService(
					Class.forName(found.serviceInfo.name).asSubclass(Service.class)).create().get();
		}
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		MessageEvent event = new MessageEvent() {
			public int getRequestId() {
				return ++requests;
			}

			public String getPath() {
				return "/carnet";
			}

			public byte[] getData() {
				return data;
			}

			public String getSourceNodeId() {
				return "watch";
			}
		};
		listenerThread.execute(() -> listener.onMessageReceived(event));
	}

	static void printSent() {
		for (String message; (message = unprinted.poll()) != null; ) {
			System.out.println("(watch) " + message);
		}
	}

	@Override
	public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
		return PendingResults.immediatePendingResult(new GetConnectedNodesResult() {
			public List<Node> getNodes() {
				return Collections.singletonList(PhoneWatch.this);
			}

			public Status getStatus() {
				return Status.RESULT_SUCCESS;
			}
		});
	}

	@Override
	public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
		throw new UnsupportedOperationException("the app asks for the watch only");
	}

	@Override
	public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
		String message = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).toString();
		received.add(message);
		unprinted.add(message);
		int requestId = ++requests;
		return PendingResults.immediatePendingResult(new SendMessageResult() {
			public int getRequestId() {
				return requestId;
			}

			public Status getStatus() {
				return Status.RESULT_SUCCESS;
			}
		});
	}

	@Override
	public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
		throw new UnsupportedOperationException("the app listens through its service");
	}

	@Override
	public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener, Uri uri, int filterType) {
		throw new UnsupportedOperationException("the app listens through its service");
	}

	@Override
	public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
		throw new UnsupportedOperationException("the app listens through its service");
	}

	@Override
	public String getId() {
		return "watch";
	}

	@Override
	public String getDisplayName() {
		return "Watch";
	}

	@Override
	public boolean isNearby() {
		return true;
	}
}
