/*
 * Stores and reads string values and hash entries in Redis through a RedisTemplate. The template
 * is not injected. Every method fetches it from PlatformUtil on first use and caches it in the
 * field, so later calls reuse the same instance.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.RedisDao;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.util.Set;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository("redisDaoImpl")
public class RedisDaoImpl implements RedisDao{
	/**
	 * Null until the first call; each method repeats the same lazy lookup before using it.
	 */
	private RedisTemplate redisTemplate = null;

	@Override
	public void put(String key, String value) {
		if(this.redisTemplate==null){
			redisTemplate = PlatformUtil.getRedisTemplate();
		}
		// A null value is skipped without error, leaving any existing value under the key
		// unchanged.
		if(value != null)redisTemplate.opsForValue().set(key,value);
	}
	

	@Override
	public String get(String key) {
		if(this.redisTemplate==null){
			redisTemplate = PlatformUtil.getRedisTemplate();
		}
		// The stored value is cast to String, so a key holding a non-string value throws
		// ClassCastException.
		return (String)redisTemplate.opsForValue().get(key);
	}
	/*
	 * (根据key删除值)
	 */
	@Override
	public void del(String key) {
		if(this.redisTemplate==null){
			redisTemplate = PlatformUtil.getRedisTemplate();
		}
		redisTemplate.delete(key);
	}
	
	@Override
	public Set<String> keys(String keyCode) {
		if(this.redisTemplate==null){
			redisTemplate = PlatformUtil.getRedisTemplate();
		}
		return redisTemplate.keys(keyCode);
	}
	
	@Override
	public boolean hasKey(String key) {
		if(this.redisTemplate==null){
			redisTemplate = PlatformUtil.getRedisTemplate();
		}
		return redisTemplate.hasKey(key);
	}
	
	
	
	
	@Override
	public void clear(String keyCode) {
		if(this.redisTemplate==null){
			redisTemplate = PlatformUtil.getRedisTemplate();
		}
		// keyCode is a Redis KEYS pattern, and every matching key is removed in one delete call.
		Set<String> keys = redisTemplate.keys(keyCode);
		redisTemplate.delete(keys);
	}
	//redisTemplate操作hash

	@Override
	public void hashPut(String key, String hashKey,Object value) {
		if(this.redisTemplate==null){
			redisTemplate = PlatformUtil.getRedisTemplate();
		}
		redisTemplate.opsForHash().put(key, hashKey,value);
	}

	@Override
	public Object hashGet(String key,String hashKey){
		if(this.redisTemplate==null){
			redisTemplate = PlatformUtil.getRedisTemplate();
		}
		return redisTemplate.opsForHash().get(key, hashKey);
	}

	@Override
	public void hashDel(String key, String hashKey) {
		if(this.redisTemplate==null){
			redisTemplate = PlatformUtil.getRedisTemplate();
		}
		redisTemplate.opsForHash().delete(key,hashKey);
	}

}
