/*
 * Checks LayerBase's life on a StateHandler, using a test layer that counts attaches and records
 * the events dispatched to it. It also checks that a StateHandler serves one instance per class
 * and can be found through a wrapped context. TestLayer is itself an EventListener, and the
 * expectations show that it gets the overlay event while attached but not after detaching.
 */
package ly.img.android.pesdk.backend.layer.base

import android.content.ContextWrapper
import ly.img.android.PESDK
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayerBaseTest {

  class TestLayer(stateHandler: StateHandler) : LayerBase(stateHandler), StateHandler.EventListener {
    var attachCount = 0
    val events = ArrayList<String>()
    val density get() = uiDensity
    val enabled get() = isEnabled
    val sharedShowState get() = showState

    override fun onAttachedToUI(stateHandler: StateHandler) {
      super.onAttachedToUI(stateHandler)
      attachCount++
    }

    override fun onEvent(event: String) {
      events.add(event)
    }
  }

  private val application = RuntimeEnvironment.getApplication()
  private lateinit var stateHandler: StateHandler

  @Before
  fun setUp() {
    // PESDK.getAppResource needs this context, and each test gets a fresh StateHandler with its
    // own cached instances.
    PESDK.init(application)
    stateHandler = StateHandler(application)
  }

  @Test
  fun layerLifeOnStateHandler() {
    val layer = TestLayer(stateHandler)
    assertEquals(application.resources.displayMetrics.density, layer.density)

    assertTrue(layer.onAttached())
    // A second attach returns false and does not reach onAttachedToUI again, so the count stays at
    // 1.
    assertFalse(layer.onAttached())
    assertEquals(1, layer.attachCount)
    layer.onActivated()
    assertTrue(layer.enabled)
    layer.onDeactivated()
    assertFalse(layer.enabled)

    layer.postInvalidateUi()
    assertEquals(listOf(EditorShowState.UI_OVERLAY_INVALID), layer.events)

    assertTrue(layer.onDetached())
    assertFalse(layer.onDetached())
    // Once detached, the layer no longer receives the overlay event, so the list keeps its single
    // entry.
    layer.postInvalidateUi()
    assertEquals(1, layer.events.size)
  }

  @Test
  fun resolveGivesOneSharedInstance() {
    val showState = TestLayer(stateHandler).sharedShowState
    // Two layers on one handler see the same EditorShowState, because get makes an instance once
    // per class and caches it.
    assertSame(showState, TestLayer(stateHandler).sharedShowState)
    assertSame(showState, stateHandler.get(EditorShowState::class.java))
    assertSame(stateHandler.get(AssetConfig::class.java), stateHandler.get(AssetConfig::class.java))
  }

  @Test
  fun stateHandlerIsFoundInViewContext() {
    assertSame(stateHandler, StateHandler.findInViewContext(ContextWrapper(stateHandler)))
    // The bare application is no StateHandler, and its base context is not a ContextWrapper
    // either, so the walk ends without a match and throws.
    assertThrows(IllegalStateException::class.java) { StateHandler.findInViewContext(application) }
  }
}
