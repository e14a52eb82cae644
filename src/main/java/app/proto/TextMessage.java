package app.proto;

import e.f.f.m_2;
import e.f.f.p;
import e.f.f.s;
import e.f.f.y;
import e.f.f.z;

import java.io.IOException;

/**
 * Message with a single string field, field number 1. An empty string counts as unset: it is
 * neither written nor counted in the size.
 */
public final class TextMessage extends p<TextMessage, TextMessage.TextMessageBuilder>
    implements y {
  public static final TextMessage DEFAULT_INSTANCE = new TextMessage();
  public static volatile z<TextMessage> PARSER;
  public String text_ = "";

  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  @Override
  public final Object dynamicMethod(
      p.j_2 method,
      Object arg1,
      Object arg2) {
    switch (method.ordinal()) {
      case 0: {
        return DEFAULT_INSTANCE;
      }
      case 1: {
        // merge the text field from another message
        p.k_2 visitor = (p.k_2) arg1;
        TextMessage other = (TextMessage) arg2;
        // Emptiness stands in for presence on both sides, so an empty string is always treated as
        // "not set".
        text_ = visitor.e(!text_.isEmpty(), text_, !other.text_.isEmpty(), other.text_);
        return this;
      }
      case 2: {
        // parse from the input stream until end or an unskippable tag
        e.f.f.h_2 input = (e.f.f.h_2) arg1;
        m_2 extensionRegistry = (m_2) arg2;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.p();
            switch (tag) {
              // A tag of 0 means the input is exhausted.
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
              case 10:
                text_ = input.o();
                break;
              default:
                // Unknown fields are skipped. A false return ends parsing.
                if (!input.s(tag)) {
                  done = true;
                }
                break;
            }
          } catch (s ex) {
            throw new RuntimeException(ex);
          } catch (IOException ex) {
            throw new RuntimeException(new s(ex.getMessage()));
          }
        }
        break;
      }
      case 3: {
        return null;
      }
      case 4: {
        return new TextMessage();
      }
      case 5: {
        return new TextMessageBuilder();
      }
      case 6: {
        break;
      }
      case 7: {
        // Double-checked locking: the volatile PARSER lets other threads see a fully built parser,
        // and the lock creates it only once.
        z<TextMessage> parser = PARSER;
        if (parser == null) {
          synchronized (TextMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new p.c_2<TextMessage>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      default:
        throw new UnsupportedOperationException();
    }
    return DEFAULT_INSTANCE;
  }

  @Override
  public int getSerializedSize() {
    // A value of -1 means the size has not been computed yet. After the first call the cached
    // value is returned.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if (!text_.isEmpty()) {
      size += e.f.f.i_2.k(1, text_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(e.f.f.i_2 output) throws IOException {
    if (!text_.isEmpty()) {
      output.y(1, text_);
    }
  }

  public static final class TextMessageBuilder extends p.b_2<TextMessage, TextMessageBuilder>
      implements y {
    public TextMessageBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
