/*
 * Value object for one reward row read back from FlowerProvider: id, time, teacher id, baby id and
 * type. Instances come only from Builder, whose setters chain and whose unset fields stay zero.
 * build copies the current values into a new Flower.
 */
package com.quaritor.core.provider;

/**
 * 奖励实体
 */
public class Flower {

    int id;
    long time;

    int teacherId;
    int babyId;

    int type;

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public int getBabyId() {
        return babyId;
    }

    public int getType() {
        return type;
    }

    /**
     * Private, so Builder is the only way to create a Flower. The values are copied, so later
     * Builder changes do not alter a Flower that was already built.
     */
    private Flower(Builder builder) {
        id = builder.id;
        time = builder.time;
        teacherId = builder.teacherId;
        babyId = builder.babyId;
        type = builder.type;
    }

    @Override
    public String toString() {
        return "Flower{" +
                "id=" + id +
                ", time=" + time +
                ", teacherId=" + teacherId +
                ", babyId=" + babyId +
                ", type=" + type +
                '}';
    }

    public static final class Builder {
        private int id;
        private long time;
        private int teacherId;
        private int babyId;
        private int type;

        public Builder() {
        }

        public Builder id(int val) {
            id = val;
            return this;
        }

        public Builder time(long val) {
            time = val;
            return this;
        }

        public Builder teacherId(int val) {
            teacherId = val;
            return this;
        }

        public Builder babyId(int val) {
            babyId = val;
            return this;
        }

        public Builder type(int val) {
            type = val;
            return this;
        }

        /**
         * One Builder can build several Flowers, each holding the values set at that moment.
         */
        public Flower build() {
            return new Flower(this);
        }
    }
}
