package ly.img.android.pesdk.backend.decoder;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import ly.img.android.pesdk.backend.decoder.system.NativeSupportedDecoder;
import ly.img.android.pesdk.backend.decoder.vector.CanvasDecoder;
import ly.img.android.pesdk.backend.decoder.vector.CanvasDecoderDrawable;
import ly.img.android.pesdk.backend.decoder.vector.XmlDrawableDecoder;

/**
 * Class to format the source types into a format enum with the corresponding decoder.
 * Use to select a decoder for a given format.
 */
public enum ImageFileFormat {
  /**
   * An unsupported format
   */
  UNSUPPORTED(NullDecoder.class),

  /**
   * Gif format
   */
  GIF(findGifDecoderClass()),

  /**
   * A Canvas format
   */
  CANVAS(CanvasDecoder.class),

  /**
   * A video format
   */
  VIDEO(findVideoThumbnailDecoderClass()),

  /**
   * An audio format with a cover image.
   */
  AUDIO_COVER(findAudioCoverDecoderClass()),

  /**
   * A Bmp format, decoded by the {@link NativeSupportedDecoder}
   */
  BMP(NativeSupportedDecoder.class),

  /**
   * Tiff not supported
   */
  @Deprecated TIFF(NullDecoder.class),

  /**
   * A Png format, decoded by the {@link NativeSupportedDecoder}
   */
  PNG(NativeSupportedDecoder.class),

  /**
   * A Jpeg format, decoded by the {@link NativeSupportedDecoder}
   */
  JPEG(NativeSupportedDecoder.class),
  HEIC(NativeSupportedDecoder.class),

  /**
   * A WebP format, decoded by the {@link NativeSupportedDecoder}
   */
  WEBP(NativeSupportedDecoder.class),

  /**
   * A XML drawable in a {@link Resources}
   */
  XML_DRAWABLE(XmlDrawableDecoder.class);

  /**
   * Gif needs a library (Dependencies) to work, this flag shows if the library is available.
   * Set while the enum constants are created, so it has no initializer that would overwrite it.
   */
  public static boolean hasGifDecoder;

  /**
   * Video needs a library (Dependencies) to work, this flag shows if the library is available.
   */
  public static boolean hasVideoThumbnailDecoder;

  /**
   * Audio needs a library (Dependencies) to work, this flag shows if the library is available.
   */
  public static boolean hasAudioThumbnailDecoder;

  /**
   * The current in a enum saved decoder class.
   */
  private Class<? extends Decoder> decoderClass;

  /**
   * Tries to load the optional GIF decoder class, falls back to the native decoder if it is missing.
   */
  private static Class findGifDecoderClass() {
    Class gifDecoder = null;


    try {
      // Probed by name so the library stays optional; while the enum constants are being built,
      // this static flag is set, and since it has no initializer, later class initialization
      // leaves the value in place.
      gifDecoder = Class.forName("ly.img.android.pesdk.backend.decoder.GifDecoder");
      hasGifDecoder = true;
    } catch (ClassNotFoundException ignored) {
      hasGifDecoder = false;
      // Without the optional library, GIF input goes to the native decoder rather than becoming
      // unsupported, so hasGifDecoder is the only way to tell the two cases apart.
      gifDecoder = NativeSupportedDecoder.class;
    }
    return gifDecoder;
  }

  private static Class findAudioCoverDecoderClass() {
    Class audioCoverDecoder = null;


    try {
      // Unlike GIF, a missing audio library makes AUDIO_COVER fall back to NullDecoder, and the
      // flag records which of the two classes was chosen.
      audioCoverDecoder = Class.forName("ly.img.android.pesdk.backend.decoder.AudioCoverDecoder");
      hasAudioThumbnailDecoder = true;
    } catch (ClassNotFoundException ignored) {
      hasAudioThumbnailDecoder = false;
      audioCoverDecoder = NullDecoder.class;
    }
    return audioCoverDecoder;
  }

  private static Class findVideoThumbnailDecoderClass() {
    Class videoDecoder = null;

    try {
      // A missing video library gives NullDecoder, and hasVideoThumbnailDecoder turns false;
      // callers check the flag before they expect thumbnails.
      videoDecoder = Class.forName("ly.img.android.pesdk.backend.decoder.VideoThumbnailDecoder");
      hasVideoThumbnailDecoder = true;
    } catch (ClassNotFoundException ignored) {
      hasVideoThumbnailDecoder = false;
      videoDecoder = NullDecoder.class;
    }
    return videoDecoder;
  }

  ImageFileFormat(Class<? extends Decoder> clazz) {
    this.decoderClass = clazz;
  }

  /**
   * If no decoder can be found the system throws a RuntimeException please catch this exception.
   *
   * This will give you the fitting decoder found in this enum for the {@link ImageFileFormat}.
   * The decoder MUST HAVE the following constructor:
   * if variant to null
   * <code>public Clazz(Context context, VideoSource videoSource){}</code> or
   * if variant not null
   * <code>public Clazz(Context context, VideoSource videoSource, long variant){}</code>
   *
   * @param context     the context to the source data
   * @param videoSource the video data source
   * @param variant     constructor variant
   * @return a decoder
   */
  public Decoder getDecoder(Context context, VideoSource videoSource, Integer variant) {
    try {
      // The two-argument constructor is tried only when variant is null; with a variant, the
      // attempts below are the only route.
      if (variant == null) {
        return decoderClass.getConstructor(Context.class, VideoSource.class)
            .newInstance(context, videoSource);
      }
    } catch (InstantiationException ignored) {
    } catch (InvocationTargetException e) {
      // Only a failure thrown inside the decoder's own constructor stops the search; a missing or
      // inaccessible constructor falls through to the next signature.
      throw new RuntimeException(e);
    } catch (NoSuchMethodException | IllegalAccessException ignored) {
    }

    try {
      // A null variant becomes 0 here, so a decoder that has only a variant constructor is still
      // built when no variant is given.
      long longVal = variant == null ? 0 : variant;
      return decoderClass.getConstructor(Context.class, VideoSource.class, Long.class)
          .newInstance(context, videoSource, longVal);
    } catch (InstantiationException ignored) {
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    } catch (NoSuchMethodException | IllegalAccessException ignored) {
    }

    try {
      long longVal = variant == null ? 0 : variant;
      // The boxed Long form is probed first and the primitive long form second; getConstructor
      // matches parameter types exactly, so each form needs its own attempt.
      return decoderClass.getConstructor(Context.class, VideoSource.class, long.class)
          .newInstance(context, videoSource, longVal);
    } catch (InstantiationException ignored) {
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    } catch (NoSuchMethodException | IllegalAccessException ignored) {
    }

    try {
      return decoderClass.getConstructor(Context.class, VideoSource.class, Integer.class)
          .newInstance(context, videoSource, variant);
    } catch (InstantiationException ignored) {
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    } catch (NoSuchMethodException | IllegalAccessException ignored) {
    }

    try {
      // With a null variant, unboxing to int throws before the constructor body runs, so this
      // attempt only works for non-null variants.
      return decoderClass.getConstructor(Context.class, VideoSource.class, int.class)
          .newInstance(context, videoSource, variant);
    } catch (InstantiationException ignored) {
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    } catch (NoSuchMethodException | IllegalAccessException ignored) {
    }
    // Reached when no signature matched, or when instantiation and access failed for every one of
    // them.
    throw new RuntimeException("Decoder: " + decoderClass.getName() + " is broken");
  }

  /**
   * If no decoder can be found the system throws a RuntimeException please catch this exception.
   *
   * This will give you the fitting decoder found in this enum for the {@link ImageFileFormat}.
   * Only a null variant is supported, the decoder MUST HAVE the following constructor:
   * <code>public Clazz(Context context, AudioSource audioSource){}</code>
   *
   * @param context     the context to the source data
   * @param audioSource the audio data source
   * @param variant     constructor variant
   * @return a decoder
   */
  public Decoder getDecoder(Context context, AudioSource audioSource, Integer variant) {
    try {
      // With a non-null variant, no constructor is tried at all, and the method always ends in the
      // exception below.
      if (variant == null) {
        return decoderClass.getConstructor(Context.class, AudioSource.class)
            .newInstance(context, audioSource);
      }
    } catch (InstantiationException ignored) {
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    } catch (NoSuchMethodException | IllegalAccessException ignored) {
    }

    throw new RuntimeException("Decoder: " + decoderClass.getName() + " is broken");
  }

  /**
   * If no decoder can be found the system throws a RuntimeException please catch this exception.
   *
   * This will give you the fitting decoder found in this enum for the {@link ImageFileFormat}.
   * The decoder MUST HAVE one of the following constructors:
   * <code>public Clazz(Context context, Class source, Integer variant){}</code>,
   * <code>public Clazz(Context context, Class source, Long variant){}</code> or
   * if variant is null
   * <code>public Clazz(Context context, Class source, Map params){}</code>
   *
   * @param context the context to the source data
   * @param source  the canvas data source
   * @param size    constructor variant
   * @param params  constructor params
   * @return a decoder
   */
  public Decoder getDecoder(Context context, Class<? extends CanvasDecoderDrawable> source, Integer size, Map<String, String> params) {
    try {
      // Every exception is swallowed here, including ones thrown inside the decoder's constructor,
      // so the next signature is tried in all cases.
      return decoderClass.getConstructor(Context.class, Class.class, Integer.class)
          .newInstance(context, source, size);
    } catch (Exception ignored) {
    }

    try {
      // When size is null, longValue throws a NullPointerException, which the catch below absorbs,
      // so control moves on to the Map attempt.
      Long longVal = size.longValue();
      return decoderClass.getConstructor(Context.class, Class.class, Long.class)
          .newInstance(context, source, longVal);
    } catch (Exception ignored) {
    }

    try {
      // The params map reaches a decoder only when size is null; when a size is given, params is
      // never used.
      if (size == null) {
        return decoderClass.getConstructor(Context.class, Class.class, Map.class)
            .newInstance(context, source, params);
      }
    } catch (Exception ignored) {
    }

    throw new RuntimeException("Decoder: " + decoderClass.getName() + " is broken");
  }

  /**
   * If no decoder can be found the system throws a RuntimeException please catch this exception.
   *
   * This will give you the fitting decoder found in this enum for the {@link ImageFileFormat}.
   * The decoder MUST HAVE the following constructor:
   * <code>public Clazz(Resources resources, int drawableId){}</code>
   *
   * @param resources  the resources of the drawable resource source
   * @param drawableId the drawableId of the drawable resource source
   * @return a decoder
   */
  public Decoder getDecoder(Resources resources, int drawableId) {
    try {
      // Integer.TYPE is the primitive int, so the decoder must declare int rather than Integer for
      // the id.
      return decoderClass.getConstructor(Resources.class, Integer.TYPE)
          .newInstance(resources, drawableId);
    } catch (NoSuchMethodException e) {
      // Each failure is only logged, and then every case reaches the same exception below.
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    throw new RuntimeException("Decoder: " + decoderClass.getName() + " is broken");
  }

  /**
   * If no decoder can be found the system throws a RuntimeException please catch this exception.
   *
   * This will give you the fitting decoder found in this enum for the {@link ImageFileFormat}.
   * The decoder MUST HAVE the following constructor:
   * <code>public Clazz(Resources resources, Uri resourceUri){}</code>
   *
   * @param resources   the resources of the resource source
   * @param resourceUri the resourceUri of the resource source
   * @return a decoder
   */
  public Decoder getDecoder(Resources resources, Uri resourceUri) {
    try {
      return decoderClass.getConstructor(Resources.class, Uri.class)
          .newInstance(resources, resourceUri);
    } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
      // The cause is dropped, so the message names the class but not which of the four failures
      // happened.
      throw new RuntimeException("Decoder: " + decoderClass.getName() + " is broken");
    }
  }

  /**
   * returns a image mime type
   */
  public String getMimeType() {
    // A single mime type is given for each image format; formats that have no image mime type
    // share the placeholder string.
    switch (this) {
      case BMP:
        return "image/bmp";
      case GIF:
        return "image/gif";
      case PNG:
        return "image/png";
      case JPEG:
        return "image/jpeg";
      case WEBP:
        return "image/webp";
      // TIFF still reports its mime type even though its decoder is NullDecoder.
      case TIFF:
        return "image/tiff";
      case HEIC:
        return "image/heic";
      case XML_DRAWABLE:
        return "text/xml";
      case UNSUPPORTED:
      // GIF returns image/gif further up, whichever decoder class was picked for it.
      case CANVAS:
      case VIDEO:
      case AUDIO_COVER:
      default:
        return "unsupported";
    }
  }
}
