package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.io.FileHelper;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.ReplicateScaleFilter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Utility Class for handling Images
 */
public class ImageHelper
{
  // Images
  private static Hashtable _images;

  /**
   * Must stay declared above IMAGE_NOT_FOUND_DEF and IMAGE_EMPTY. Static fields initialize in
   * textual order, and both of those read this array while they initialize. These 16 bytes are
   * also the fallback content when an image cannot be read.
   */
  public static final byte[] NULL_IMAGE_DEF = new byte[]
  {0, 0, 0, 0,
   0, 0, 0, 0,
   0, 0, 0, 0,
   0, 0, 0, 0};

   public static final byte[] IMAGE_NOT_FOUND_DEF = getImageNotFound();

   public static final byte[] IMAGE_EMPTY = getImageEmpty();

  // Null Image Default
  public static ImageIcon imageNotFound = new ImageIcon(Toolkit.getDefaultToolkit().createImage(URLHelper.getUserURL(null, "com/brirelin/core/images/files/image_not_found.gif")));
  public static ImageIcon imageEmpty = new ImageIcon(Toolkit.getDefaultToolkit().createImage(URLHelper.getUserURL(null, "com/brirelin/core/images/files/transp.gif")));

  /**
   * Returns a scaled instance of the provided <code>Image</code>.
   * @param imageHolder A component to prepare the scaled image for rendering on.
   * @param image The existing image to scale.
   * @param newWidth The desired width of the scaled instance, in pixels.
   * @param newHeight The desired height of the scaled instance, in pixels.
   * @return A scaled instance of the provided <code>Image</code>.
   */
  public static Image getScaledImage(Component imageHolder,
                                     Image image,
                                     int newWidth,
                                     int newHeight)
  {
    Image scaledImage = image;

    // The input image is returned unchanged when the holder or image is null or either target size
    // is zero or negative.
    if(imageHolder != null && image != null && newWidth > 0 && newHeight > 0)
    {
      MediaTracker media = new MediaTracker(imageHolder);

      media.addImage(image, 0);

      try
      {
        // Waits until the source has fully loaded, so the scale filter gets the complete pixel
        // data rather than a partial frame.
        media.waitForID(0);

        ImageFilter replicate = new ReplicateScaleFilter(newWidth, newHeight);

        ImageProducer prod =
                  new FilteredImageSource(image.getSource(), replicate);

        scaledImage = imageHolder.createImage(prod);

        // ID 1 keeps the scaled image apart from the source under ID 0, so this wait covers only
        // the scaled result.
        media.addImage(scaledImage, 1);

        media.waitForID(1);
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
    }
    // If the thread is interrupted, this may be the original image or a scaled image that has not
    // finished loading.
    return scaledImage;
  }


  /**
   * Returns a byte array that is a representation of image_not_found.gif.
   * @return  A byte array to use as default for not-found images.
   */
  public static byte[] getImageNotFound()
  {
    // If the file cannot be read, the caller gets the shared NULL_IMAGE_DEF array itself, not a
    // copy.
    byte[] imageBytes = NULL_IMAGE_DEF;

    try
    {
      imageBytes = FileHelper.readFile(URLHelper.getUserURL(null, "com/brirelin/core/images/files/image_not_found.gif"));
    }
    catch(IOException ioe)
    {
    }

    return imageBytes;
  }

  /**
   * Returns a byte array that is a representation of transp.gif.
   * @return  A byte array to use as default for empty images.
   */
  public static byte[] getImageEmpty()
  {
    byte[] imageBytes = NULL_IMAGE_DEF;

    try
    {
      imageBytes = FileHelper.readFile(URLHelper.getUserURL(null, "com/brirelin/core/images/files/transp.gif"));
    }
    catch(IOException ioe)
    {
    }

    return imageBytes;
  }

  private static ImageHelper _instance;

 /**
   * Get the instance of this object, which implements the Singleton Pattern.
   */
  public static ImageHelper getInstance()
  {
    // if the instance is already here return it
    if(_instance == null)
    {
      // if not, create it
      _instance = new ImageHelper();
    }

    // return the instance
    return _instance;
   }

    /**
     * Access the private images map
     * @return  A hashtable of images
     */
    public Hashtable getImages()
    {
      // _images is static, so every ImageHelper instance shares one cache.
      if(_images == null)
      {
        _images = new Hashtable();
      }

      return _images;
    }


    /**
     * Return the number of loaded images
     * @return int Number of loaded images
     */
    public int getLoadedImages()
    {
      return getImages().size();
    }

    /**
     * Return the overall size of all loaded images in bytes.
     * @return int   Returns the size as int
     */
    public int getLoadedImagesSize()
    {
      Enumeration wrappers = getImageWrappers();
      int size = 0;
      while(wrappers.hasMoreElements())
      {
        ResourceWrapper element = (ResourceWrapper)wrappers.nextElement();
        // Adds the byte counts recorded by setContentSize. Entries cached after an exception in
        // getImageIconWrapper count as 0.
        size += element.getContentSize();
      }

      return size;
    }


    /**
     * remove the Image with the given key from the private image map.
     * @param   key The key of the image to remove.
     */
    public void removeImage(String key)
    {
      if(key != null)
      {
        getImages().remove(key);
      }
    }

    /**
     * Return a string representation of the jaxforms spacer image.
     * A reference to the transparent image is generated as part of the
     * created html document's image reference.<br>
     * <code>src = _images/<b>transp</b>.gif</code><br>
     * @param dom The to be converted dom document
     * @return String a HTML image tag
     */
    public static String getHTMLSpacerImageTag(Document dom)
    {
      String prefix = "<img class=\"spacerImage\" width=\"4px\" alt=\"\" src =\"";
      return prefix + "_images" + "/transp.gif\"></img>";
    }

     /**
     * Return all stored images as elements
     * @return  Enumeration of the stored <code>ResourceWrapper</code>s
     * @see #putImage(String, byte[], boolean)
     */
    public Enumeration getImageWrappers()
    {
      return getImages().elements();
    }

    /**
     * Remove all images from the imagehashtable
     */
    public void releaseImageCache()
    {
      getImages().clear();
    }

    /**
     * Remove all images from the imagehashtable whose key starts with
     * <code>resources/</code><i>startsWith</i><code>/</code>
     * @param   startsWith  String value to compare to the resource name
     */
    public void releaseImageCache(String startsWith)
    {
      // get all keys
      Iterator entries = getImages().keySet().iterator();
      
      // iterate over the key set and test it agains the passed string value
      while(entries.hasNext())
      {
        Object aKey = entries.next();
        // The prefix is matched with both slashes. For "abc", "resources/abc/logo.gif" is removed
        // but "resources/abcd/logo.gif" is not. A null argument matches "resources/null/".
        if(aKey.toString().startsWith("resources/" + startsWith + "/"))
        {
          // Removal goes through the iterator, because removing directly from the map during
          // iteration would make the iterator fail.
          entries.remove();
        }
      }
    }

    /**
     * Removes all <i>internalized</i> images from the collection.
     */
    public void releaseInternalizedImages()
    {
      // Keys are collected first and removed afterwards, because removing from the map while
      // walking entrySet would make the iterator fail.
      Vector result = new Vector();
      
      // get all loaded images
      Iterator entries = getImages().entrySet().iterator();
      
      // proof each if it's marked internal
      while(entries.hasNext())
      {
        Map.Entry element = (Map.Entry) entries.next();
        Object key = element.getKey();
        ResourceWrapper value = (ResourceWrapper)element.getValue();
        if(value.isInternalized())
        {
          result.add(key);
        }
      }

      // iterate over the collected keys and remove the images
      for (int r = 0; r < result.size(); r++)
      {
        getImages().remove(result.get(r));
      }
    }

  /**
     * Retrieve the <code>ImageIcon</code> for the given image name.
     * If the image name already resides in cache then return the cached wrapper.
     * Otherwise the image is read from its URL and cached; if it can't be read,
     * an icon built from {@link #NULL_IMAGE_DEF} is used when <code>createNullImage</code> is set.
     * @param baseURL The url to look for the passed imageName in case of non-absolute specification
     * @param imageName The name of the image to load.
     * @param createNullImage Indicates if a placeholder image should be created on errors
     * @return  ResourceWrapper The image icon, if found, or <code>null</code>.
   */
    public ResourceWrapper getImageIconWrapper(URL baseURL,
                                               String imageName,
                                               boolean createNullImage)
    {
      ResourceWrapper wrapper = null;
      if(imageName != null)
      {
        String imageKey = imageName;
        Image img = null;

        // first look in internal hashtable to improve speed
        if(getImages().get(imageKey) != null)
        {
          wrapper = (ResourceWrapper)getImages().get(imageKey);
        }
        else
        {
          try
          {
            byte[] imageAsByte = null;
            int imageSize = 0;

            // else check for absolute URL
            URL imageUrl = URLHelper.getUserURL(imageName);
            // The name is first tried as an absolute URL. Only if that yields nothing is it
            // resolved against baseURL.
            imageUrl = imageUrl != null ? imageUrl : URLHelper.getUserURL(baseURL, imageName);

            if(imageUrl != null)
            {
              imageAsByte = FileHelper.readFile(imageUrl);
              if(imageAsByte != null)
              {
                img = Toolkit.getDefaultToolkit().createImage(imageAsByte);
                imageSize = imageAsByte.length;
              }
            }

            // if still no image available, use null image
            ImageIcon imageIcon = null;
            if(img != null)
            {
              imageIcon = new ImageIcon(img);
            }
            else if(createNullImage)
            {
              if(BrireLinProperties.LOG_ENABLED)
              {
                LogRegistry.getInstance().error(BrireLinProperties.class, "Can't find imagefile:" + imageName);
              }
              imageIcon = new ImageIcon(NULL_IMAGE_DEF);
              // The placeholder is cached under the requested key, and its size counts as the 16
              // placeholder bytes.
              imageSize = NULL_IMAGE_DEF.length;
            }

            // store link to image icon into cache if icon is available
            if(imageIcon != null)
            {
              wrapper = new ResourceWrapper(imageKey, imageIcon, false);
              wrapper.setContentSize(imageSize);
              getImages().put(imageKey, wrapper);
            }
          }
          catch(Throwable t) // in case of JVM error as well
          {
            // Any Throwable caches the not-found icon under the key, whatever createNullImage
            // says, so later calls do not retry.
            ImageIcon imageIcon = imageNotFound;
            int imageSize = 0;

            // cache the image not found icon under the requested key
            wrapper = new ResourceWrapper(imageKey, imageIcon, false);
            wrapper.setContentSize(imageSize);
            getImages().put(imageKey, wrapper);

            if(BrireLinProperties.LOG_ENABLED)
            {
              LogRegistry.getInstance().error(BrireLinProperties.class, "Can't find imagefile: " + t.getMessage());
            }
          }
        }
      }

      return wrapper;
    }

    /**
     * Puts the imagedata into an <code>ImageIcon</code>
     * and stores it inside Hashtable
     * @param   key The unique identifier of the stored Resource to access it later.
     * @param   value The resource itself. Here this will be a byte array
     *                containing an images content.
     * @param   internalized indicates whether the value is internal to the stored
     *          cache or external, coming from another cache.
     */
    public void putImage(String key, byte[] value, boolean internalized)
    {
      // ensure the icon is created
      ImageIcon newIcon = new ImageIcon(value);
      // create a resource wrapper from given content
      ResourceWrapper rw = new ResourceWrapper(key, newIcon, internalized);
      // value must not be null. An existing entry under the same key is replaced. The internalized
      // flag decides whether releaseInternalizedImages removes this entry.
      rw.setContentSize(value.length);
      // put resource wrapper into the storing map
      getImages().put(key, rw);
    }

    /**
    * Return the URL for the given image by its string name.
    */
    public static URL getImageUrl(String imageName)
    {
      // Resolved through the class loader of BrireLinProperties. Returns null if the resource is
      // not on its path.
      URL resourceURL = BrireLinProperties.class.getClassLoader().getResource(imageName);
      return resourceURL;
    }

    /**
     * Utility method to get the Image from a path/file.
     *
     * @param   imageName The Image's path and name.
     * @return  The Image or null if not found.
     */
    public Image getImage(String imageName)
    {
        Image image = null;
        ImageIcon imageIcon = getImageIcon(imageName);
        if(imageIcon != null)
        {
          image = imageIcon.getImage();
        }
        return image;
    }

    /**
     * Utility method to get the ImageIcon from a path/file.
     *
     * @param   imageName The ImageIcon's path and name.
     * @return  The ImageIcon or null if not found.
     */
    public ImageIcon getImageIcon(String imageName)
    {
      return getImageIcon(null, imageName);
    }

    /**
     * Utility method to get the <code>ImageIcon</code> from a path/file
     * combination by calling {@link #getImageIconWrapper(URL, String, boolean)}.
     * Note that the delivered <code>ResourceWrapper</code> is always marked <b>not</b>
     * internalized!
	 * @param baseURL The url to resolve a non-absolute image name against
     * @param   imageName The ImageIcon's path and name to retrieve
     * @return  The ImageIcon or null if not found. As content of the imageicon:
     *  @see #NULL_IMAGE_DEF
     * @see #getImageIconWrapper(URL, String, boolean)
     */
    public ImageIcon getImageIcon(URL baseURL, String imageName)
    {
      // createNullImage is always true here, so null comes back only for a null imageName, or when
      // the requested-key branch stores nothing.
      ResourceWrapper wrapper = getImageIconWrapper(baseURL, imageName, true);
      if(wrapper != null)
      {
        return (ImageIcon)wrapper.getContent();
      }
      return null;
    }

    /**
     * Utility method to write an <code>Image</code> to memory in a specific image format.
     *
     * @param  image The <code>Image</code>.
     * @param  type The target image format.
     * @return The <code>Image</code> as a <code>byte[]</code> in the specified image
     *                    format.
     */
    public static byte[] createByteArray(Image image, String type)
    {
        return createByteArray(new ImageIcon(image), type);
    }

    /**
     * Utility method to write an <code>ImageIcon</code> to memory in a specific image format.
     *
     * @param   icon The <code>ImageIcon</code> from which the byte array is to be
     *                    extracted.
     * @param   type The target image format.
     * @return  The <code>ImageIcon</code> as a <code>byte[]</code> in the specified image
     *                    format.
     */
    public static byte[] createByteArray(ImageIcon icon, String type)
    {
        // first, migrate the image to a buffered image type
        BufferedImage bi =
                  new BufferedImage(icon.getIconWidth(),
                                    icon.getIconHeight(),
                                    BufferedImage.TYPE_INT_ARGB
                                    );
        Graphics2D g2 = bi.createGraphics();
        g2.drawImage(icon.getImage(), 0, 0, null);

        // then, write buffered image to byte array
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            // If no writer exists for type, nothing is written and an empty array is returned. The
            // same holds after an IOException before any output.
            ImageIO.write(bi, type, baos);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        // return byte array
        return baos.toByteArray();
    }
}
